package com.selnotro.atwork.modules.bot.ui

import android.widget.ImageView
import com.selnotro.atwork.R

/** A webhook app's avatar: a webhook sender carries "webhook" as its avatar, or "webhook:<icon>" for one of the app's own icons. */
object BotUI {

    private const val WEBHOOK = "webhook"

    @JvmStatic
    fun isWebhookApp(avatar: String?): Boolean = avatar?.startsWith(WEBHOOK) == true

    @JvmStatic
    fun isLocalWebhookIcon(avatar: String?): Boolean = isWebhookApp(avatar)

    @JvmStatic
    fun setWebhookIcon(imageView: ImageView, avatar: String?) {
        imageView.setImageResource(R.drawable.shape_app_avatar_default)
    }
}
