package com.selnotro.atwork.api.sdk.util

import com.selnotro.atwork.api.sdk.NetWorkFailListener
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason

/**
 * Turns failed exchanges into exceptions and exceptions into [NetWorkFailReason]s. The business
 * status of the answer is the error code; without an answer it is -1.
 */
object NetworkHttpResultErrorHandler {

    @JvmStatic
    fun toException(httpResult: HttpResult): HttpResultException {
        val statusInfo = getHttpStatusInfo(httpResult)
        return HttpResultException(statusInfo.status, statusInfo.message, httpResult)
    }

    @JvmStatic
    fun toHttpResult(throwable: Throwable): HttpResult =
        (throwable as? HttpResultException)?.httpResult ?: HttpResult().exception(throwable.message ?: throwable.toString())

    /** Status and message of the answer, from the parsed answer or else its text. */
    @JvmStatic
    fun getHttpStatusInfo(httpResult: HttpResult): BasicResponseJSON {
        val parsed = httpResult.resultResponse ?: NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java)
        return BasicResponseJSON().apply {
            if (parsed != null) {
                status = parsed.status
                message = parsed.message
            } else {
                status = -1
                message = httpResult.error
            }
            causeByResult = httpResult.result
        }
    }

    private fun toNetWorkFailReason(throwable: Throwable): NetWorkFailReason {
        val statusInfo = getHttpStatusInfo(toHttpResult(throwable))
        return NetWorkFailReason(statusInfo.status, statusInfo.message, statusInfo.causeByResult)
    }

    @JvmStatic
    fun handleHttpError(throwable: Throwable, listener: NetWorkFailListener) {
        listener.networkFail(toNetWorkFailReason(throwable))
    }
}

/**
 * An error a flow or call threw, as the result of its exchange whose status code is the one the
 * request failed with: for a refused request the answer's business status (its HTTP status, 2xx,
 * says nothing), else as [NetworkHttpResultErrorHandler.toHttpResult] gives it.
 */
fun Throwable.toHttpResult(): HttpResult {
    val refused = this as? HttpResultException ?: return NetworkHttpResultErrorHandler.toHttpResult(this)
    return HttpResult().apply {
        httpStatusCode = refused.errorCode
        result = refused.httpResult?.result
        resultResponse = refused.httpResult?.resultResponse
        error = refused.message
    }
}
