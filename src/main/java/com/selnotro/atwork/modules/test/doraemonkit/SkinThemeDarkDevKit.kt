/*
 * A DoraemonKit panel entry that, when tapped, stores the dark theme and applies it through
 * SkinTheme.switchTo; it needs no setup at app start.
 */
package com.selnotro.atwork.modules.test.doraemonkit

import android.app.Activity
import android.content.Context
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.selnotro.atwork.R

/** Developer kit (DoraemonKit panel, "主题"): switches to the dark theme. */
class SkinThemeDarkDevKit : AbstractKit() {

    override fun getName(): Int = R.string.skin_theme_dark_dev_kit

    override fun getIcon(): Int = R.drawable.skin_theme_dev_kit

    override fun onAppInit(context: Context) {}

    override fun onClickWithReturn(activity: Activity): Boolean {
        // The choice is stored, so it holds after a restart.
        SkinTheme.switchTo(activity, SkinTheme.DARK)
        return true
    }
}
