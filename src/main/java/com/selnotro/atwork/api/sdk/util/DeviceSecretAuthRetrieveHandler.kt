/*
 * When a response from a URL containing "v2" carries status 207104, this fetches the device secret
 * once and then sends the request again with new auth headers. The object's shared state
 * coordinates concurrent callers. atomicBoolean marks that a fetch has finished, and latch blocks
 * other threads until it has. Once five minutes have passed since the last fetch,
 * deviceAuthFinishTime lets both be reset, so a later 207104 triggers a new fetch. Any exception
 * is printed, and the original result is returned unchanged.
 */
package com.selnotro.atwork.api.sdk.util

import com.selnotro.atwork.api.sdk.auth.remoteGetDeviceSecretSync
import com.selnotro.atwork.api.sdk.model.ErrorResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.w6s.ctxApp
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

object DeviceSecretAuthRetrieveHandler {

    /**
     * A counted-down latch cannot be raised again, so the reset replaces it with a fresh one.
     */
    private var latch = CountDownLatch(1)

    private val atomicBoolean = AtomicBoolean(false)

    private var deviceAuthFinishTime = 0L
    private var deviceAuthFinishTimeSpan = 5 * 60 * 1000L



    fun deviceSecretAuthRetrieve(url: String, httpResult: HttpResult, method: String, body: Any?): HttpResult {
        try {
            return doDeviceSecretAuthRetrieve(httpResult, url, method, body)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return httpResult
    }

    private fun doDeviceSecretAuthRetrieve(httpResult: HttpResult, url: String, method: String, body: Any?): HttpResult {
        httpResult.result?.let {
            // The cheap text check runs first; the parsed status must then equal 207104 exactly.
            if (it.isDeviceSecretAuthError(url)) {
                val errorResponseJSON = JsonUtil.fromJson(httpResult.result, ErrorResponseJSON::class.java)

                errorResponseJSON.status?.takeIf { it == 207104 }?.let {
                    // Before any fetch, deviceAuthFinishTime is 0, so this test passes, but the
                    // flag is still false and nothing is reset.
                    if (System.currentTimeMillis() - deviceAuthFinishTime > deviceAuthFinishTimeSpan) {
                        //复位
                        if (atomicBoolean.get()) {
                            synchronized(this) {
                                if (atomicBoolean.get()) {
                                    latch = CountDownLatch(1)
                                    atomicBoolean.set(false)
                                }
                            }

                        }

                    }

                    // The flag is checked again under the lock so that only one thread runs the
                    // blocking fetch. The flag is set only after the finish time is stored.
                    if (!atomicBoolean.get()) {
                        synchronized(this) {
                            if (!atomicBoolean.get()) {
                                remoteGetDeviceSecretSync(ctxApp)
                                deviceAuthFinishTime = System.currentTimeMillis()
                                atomicBoolean.set(true)
                                latch.countDown()
                            }
                        }
                    }

                    // Threads that lost the race wait here for the fetch; once countDown has run,
                    // this returns at once.
                    latch.await()

                    if (method == "GET") {
                        val result = HttpURLConnectionComponent.getInstance().getHttp(url, null, urlAuthByGetRequest(url))
                        return result
                    } else {
                        // The body is sent encrypted, while the signature headers cover the
                        // plaintext object.
                        body?.let {
                            val plan = buildEncryptedPostRequestPlan(it)

                            val result = HttpURLConnectionComponent.getInstance().postHttp(url, plan.body, null, postAuthRequest(plan.signatureTarget))
                            return result
                        }

                        // Without a body, the POST is signed from the URL, like a GET.
                        val result = HttpURLConnectionComponent.getInstance().postHttp(url, null, null, urlAuthByGetRequest(url))
                        return result
                    }

                }
            }
        }
        return httpResult
    }

    private fun String.isDeviceSecretAuthError(url: String): Boolean {

        if (url.contains("v2") && this.contains("207104")) {
            return true
        }
        return false
    }

}
