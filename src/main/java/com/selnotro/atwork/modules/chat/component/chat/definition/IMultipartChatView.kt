package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.TextView

/** A chat row that shows a Multipart message (or quotes one): the views its presenter fills. */
interface IMultipartChatView {

    fun titleView(): TextView

    fun descView(): TextView
}
