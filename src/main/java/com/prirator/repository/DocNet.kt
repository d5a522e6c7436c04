package com.prirator.repository

import com.prirator.utli.showErrorToast
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import org.json.JSONObject

/** A docs-centre request's answer: its "result" when the server did it, else null (the refusal is shown by its code). */
object DocNet {

    fun get(url: String): Any? = answer(HttpURLConnectionComponent.getInstance().getHttp(url).let { if (it.isNetSuccess) it.result else null })

    fun post(url: String, body: String): Any? = answer(HttpURLConnectionComponent.getInstance().postHttp(url, body.ifEmpty { "{}" }).let { if (it.isNetSuccess) it.result else null })

    private fun answer(text: String?): Any? {
        val json = text?.let { runCatching { JSONObject(it) }.getOrNull() }
        val status = json?.optInt("status", -1) ?: -1
        if (status != 0) {
            showErrorToast(if (status == -1) 500 else status)
            return null
        }
        return json!!.opt("result") ?: JSONObject.NULL
    }
}

