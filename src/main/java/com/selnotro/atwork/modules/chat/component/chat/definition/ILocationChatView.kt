package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.TextView

/** A chat row that shows a Location message (or quotes one): the views its presenter fills. */
interface ILocationChatView {

    fun descView(): TextView
}
