package com.selnotro.atwork.api.sdk.net

import com.selnotro.atwork.api.sdk.util.DeviceSecretAuthRetrieveHandler
import com.selnotro.atwork.api.sdk.util.UrlLogSanitizer
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking JSON requests to the API server. A failed connection gives an HttpResult with its
 * error set; any answer, 2xx or not, gives its status code and text. An answer that says the
 * device secret is stale (see [DeviceSecretAuthRetrieveHandler]) is retried once with a new secret.
 */
class HttpURLConnectionComponent private constructor() {

    companion object {
        private const val DEFAULT_TIMEOUT_MILLIS = 15_000

        private val instance = HttpURLConnectionComponent()

        @JvmStatic
        fun getInstance(): HttpURLConnectionComponent = instance
    }

    /** Set while a retry runs on this thread, so the retried request is not retried again. */
    private val retrying = ThreadLocal<Boolean>()

    fun getHttp(url: String, timeoutMillis: Int? = null, headerMap: Map<String, String?>? = null): HttpResult =
        withDeviceSecretRetry(url, "GET", null) { request("GET", url, null, timeoutMillis, headerMap) }

    fun getHttpWithoutDeviceSecretRetry(url: String, timeoutMillis: Int? = null, headerMap: Map<String, String?>? = null): HttpResult =
        request("GET", url, null, timeoutMillis, headerMap)

    /**
     * [requestBody] is the plain object behind an encrypted [content]; a retry encrypts and signs
     * it again with the new secret.
     */
    fun postHttp(url: String, content: String?, requestBody: Any? = null, timeoutMillis: Int? = null, headerMap: Map<String, String?>? = null): HttpResult =
        withDeviceSecretRetry(url, "POST", requestBody) { request("POST", url, content, timeoutMillis, headerMap) }

    fun postHttp(url: String, content: String?, requestBody: Any?, headerMap: Map<String, String?>?): HttpResult =
        postHttp(url, content, requestBody, null, headerMap)

    fun postHttp(url: String, content: String?, requestBody: Any?, withoutDeviceSecretRetry: Boolean): HttpResult =
        if (withoutDeviceSecretRetry) request("POST", url, content, null, null) else postHttp(url, content, requestBody)

    private fun withDeviceSecretRetry(url: String, method: String, requestBody: Any?, send: () -> HttpResult): HttpResult {
        val httpResult = send()
        if (retrying.get() == true) {
            return httpResult
        }
        retrying.set(true)
        try {
            return DeviceSecretAuthRetrieveHandler.deviceSecretAuthRetrieve(url, httpResult, method, requestBody)
        } finally {
            retrying.remove()
        }
    }

    private fun request(method: String, url: String, content: String?, timeoutMillis: Int?, headerMap: Map<String, String?>?): HttpResult {
        val httpResult = HttpResult()
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = timeoutMillis ?: DEFAULT_TIMEOUT_MILLIS
            connection.readTimeout = timeoutMillis ?: DEFAULT_TIMEOUT_MILLIS
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            headerMap?.forEach { (key, value) -> value?.let { connection.setRequestProperty(key, it) } }
            if (content != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(content.toByteArray(Charsets.UTF_8)) }
            }
            httpResult.httpStatusCode = connection.responseCode
            // the server's clock, so that signed timestamps agree with it
            connection.getHeaderFieldDate("Date", 0L).takeIf { it > 0 }?.let { TimeUtil.updateServerTime(it) }
            val stream = if (httpResult.httpStatusCode >= 400) connection.errorStream else connection.inputStream
            httpResult.result = stream?.use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: Exception) {
            httpResult.exception(e.message ?: e.toString())
        } finally {
            connection?.disconnect()
        }
        LogUtil.d("[http] $method ${UrlLogSanitizer.sanitizeUrlForLog(url)} -> ${httpResult.httpStatusCode} ${httpResult.error ?: ""}")
        return httpResult
    }
}
