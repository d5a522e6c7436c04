package com.selnotro.atwork.modules.watermark.service

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/** The watermark that protected screens draw: the logged-in user's name, set up at start. */
object WatermarkService {

    /** The text the watermark shows; empty before anyone logs in. */
    var contentProvider: () -> String = { "" }
        private set

    fun initWatermarkConfig() {
        contentProvider = { LoginUserInfo.getInstance().getLoginUserUserName(ctxApp).orEmpty() }
    }
}
