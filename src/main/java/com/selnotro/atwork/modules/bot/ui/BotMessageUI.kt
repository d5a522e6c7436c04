package com.selnotro.atwork.modules.bot.ui

import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.utils.ImageCacheHelper

/** Shows a bot as a message's sender: the name and avatar media the message carries, while the views still show that message. */
object BotMessageUI {

    @JvmStatic
    fun displayBotInfo(message: ChatPostMessage, tvTitle: TextView?, ivAvatar: ImageView?, tvSubTitle: TextView?, stillShown: () -> Boolean) {
        if (!stillShown()) return
        tvTitle?.text = message.mMyName
        ivAvatar?.let { ImageCacheHelper.displayImageByMediaId(message.mMyAvatar, it, ImageCacheHelper.getAppImageOptions()) }
    }
}
