package com.selnotro.atwork.api.sdk.net

/** A failed request: the business status (or -1 without an answer) and its exchange. */
class HttpResultException(
    val errorCode: Int,
    message: String?,
    val httpResult: HttpResult?
) : Exception(message) {

    /** The answer's message. */
    val errorMsg: String?
        get() = message
}
