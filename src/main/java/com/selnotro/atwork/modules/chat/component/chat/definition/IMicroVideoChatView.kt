package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView

/** A chat row that shows a MicroVideo message (or quotes one): the views its presenter fills. */
interface IMicroVideoChatView {

    fun coverView(): ImageView
}
