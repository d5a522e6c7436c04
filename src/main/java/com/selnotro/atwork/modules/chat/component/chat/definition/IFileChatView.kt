package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView

/** A chat row that shows a File message (or quotes one): the views its presenter fills. */
interface IFileChatView {

    /** Null where the row shows no size. */
    fun sizeView(): TextView?

    fun titleView(): TextView

    fun coverView(): ImageView
}
