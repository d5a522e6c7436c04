package com.selnotro.atwork.modules.web.util

import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.w6s.ctxApp

/** A page address with the user's placeholders ({{user_id}}, {{username}}, ...) filled in. */
object UrlReplaceHelper {

    class Result(val url: String)

    @JvmStatic
    fun replaceKeyParams(url: String, callback: (Result) -> Unit) {
        callback(Result(UrlHandleHelper.replaceBasicKeyParams(ctxApp, url)))
    }
}
