package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView

/** A chat row that shows a ChannelCard message (or quotes one): the views its presenter fills. */
interface IChannelCardChatView {

    fun coverView(): ImageView

    fun titleView(): TextView

    fun secondTitleView(): TextView
}
