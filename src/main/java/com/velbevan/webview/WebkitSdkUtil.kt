package com.velbevan.webview

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.Logger

/**
 * The web engine's start. The X5 engine (X5EngineUtil) belongs to the web part, which is not in
 * this build yet; the system WebView needs no start.
 */
object WebkitSdkUtil {

    @JvmStatic
    fun init(context: Context) {
        Logger.i("x5", "[x5] x5 engine not in this build, the system WebView is used")
    }
}
