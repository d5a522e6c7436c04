package com.selnotro.atwork.cordova.plugin

import com.tencent.tauth.Tencent

/** Sharing from a page to WeChat or QQ: the QQ client made on first use, let go when the page closes. */
class WxOrQQPlugin {

    companion object {
        var tencent: Tencent? = null

        fun release() {
            tencent = null
        }
    }
}
