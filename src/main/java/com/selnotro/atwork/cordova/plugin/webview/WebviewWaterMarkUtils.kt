package com.selnotro.atwork.cordova.plugin.webview

import com.selnotro.atwork.modules.app.WebViewBaseListener
import org.json.JSONObject

/** The watermark kept for all pages: read from its JSON and shown on the page. */
object WebviewWaterMarkUtils {

    /** The kept JSON ("visible", "account", "org_code", "text", "alpha", "rotate", "text_size", "color"); null when none or unreadable. */
    @JvmStatic
    fun transferData(json: String?): WaterMarkResponse? {
        if (json.isNullOrEmpty()) return null
        return try {
            val obj = JSONObject(json)
            WaterMarkResponse(
                obj.optBoolean("visible"), obj.optString("account"), obj.optString("org_code"), obj.optString("text"),
                obj.optInt("alpha", 30), obj.optInt("rotate", -30), obj.optInt("text_size", 14), obj.optString("color")
            )
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun setWebviewWaterMark(listener: WebViewBaseListener, response: WaterMarkResponse?) {
        response ?: return
        listener.setWatermark(response.visible, response.account, response.orgCode, response.text, response.alpha, response.rotate, response.textSize, response.color)
    }
}
