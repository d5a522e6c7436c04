package com.selnotro.atwork.modules.chat.component.chat.definition

import android.widget.ImageView
import android.widget.TextView

/** A chat row that shows a ShareLink message (or quotes one): the views its presenter fills. */
interface IShareLinkChatView {

    fun titleView(): TextView

    fun summaryView(): TextView

    fun coverView(): ImageView
}
