package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView

/** A chat row that shows a Image message (or quotes one): the views its presenter fills. */
interface IImageChatView {

    fun contentView(): ImageView
}
