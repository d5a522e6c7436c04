package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.TextView

/** A chat row that shows a Text message (or quotes one): the views its presenter fills. */
interface ITextChatView {

    fun contentView(): TextView
}
