package com.selnotro.atwork.cordova.plugin.webview

/** The watermark every page shows, as the user's settings keep it. */
class WaterMarkResponse(
    val visible: Boolean = false,
    val account: String = "",
    val orgCode: String = "",
    val text: String = "",
    val alpha: Int = 30,
    val rotate: Int = -30,
    val textSize: Int = 14,
    val color: String = ""
)
