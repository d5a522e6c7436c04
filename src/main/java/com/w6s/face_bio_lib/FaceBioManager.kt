/*
 * Asks the API server whether an account may log in by face, off the main thread, and reports the
 * answer to a listener. The request runs on the IO dispatcher inside the application-wide scope,
 * so the listener is called back on the main dispatcher. Any answer that is not a parsed success
 * goes to onFailure.
 */
package com.w6s.face_bio_lib

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.w6s.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLEncoder

/** The face login's server side: whether an account logs in by face. */
object FaceBioManager {

    /** Asks the API server; the listener is told on the main thread. */
    fun isFaceBioAuthOpen(username: String, listener: OnFaceBioResultListener<IsFaceBioAuthResult>) {
        // The scope runs on Dispatchers.Main under a SupervisorJob, so a failure here does not
        // cancel other work in that scope.
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                // The account is URL-encoded as UTF-8 before it goes into the address, so "a b" is
                // sent as "a+b".
                val url = String.format(UrlConstantManager.getInstance().faceBioAuthStatusUrl,
                    AtworkConfig.DOMAIN_ID, URLEncoder.encode(username, "UTF-8"))
                HttpURLConnectionComponent.getInstance().getHttp(url).apply {
                    // apply returns the HTTP result itself; on a network success, its body is
                    // first parsed into IsFaceBioAuthResult and stored back on that result.
                    if (isNetSuccess) result(NetGsonHelper.fromNetJson(result, IsFaceBioAuthResult::class.java))
                }
            }
            // A missing or differently typed response counts as a failure, even when the request
            // itself succeeded.
            val response = result.resultResponse as? IsFaceBioAuthResult
            if (result.isRequestSuccess && response != null) {
                listener.onSuccess(response)
            } else {
                // The status code and message for the failure are taken from the same HTTP result.
                val status = NetworkHttpResultErrorHandler.getHttpStatusInfo(result)
                listener.onFailure(status.status, status.message)
            }
        }
    }
}
