package com.velbevan.workplus.ui.iconfont.component

import android.content.Context
import android.graphics.Typeface
import com.selnotro.atwork.infrastructure.utils.LogUtil

/** The icon font the app's iconfont icons are drawn with, loaded once at start from the assets. */
object IconfontHandler {

    const val ASSET_PATH = "iconfont/iconfont.ttf"

    var typeface: Typeface? = null
        private set

    fun init(context: Context) {
        if (typeface != null) return
        typeface = try {
            Typeface.createFromAsset(context.assets, ASSET_PATH)
        } catch (e: RuntimeException) {
            LogUtil.w("[iconfont] no $ASSET_PATH: ${e.message}")
            null
        }
    }
}
