package com.velbevan.webview

import android.content.Context

/**
 * The web engine's start: the X5 engine when the config puts it first and its core is not older
 * than the system WebView (X5EngineUtil); else the system WebView, which needs no start.
 */
object WebkitSdkUtil {

    @JvmStatic
    fun init(context: Context) {
        X5EngineUtil.init(context, true)
    }
}
