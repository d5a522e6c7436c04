package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A chat row that shows a AnnoImage message (or quotes one): the views its presenter fills. */
interface IAnnoImageChatView {

    fun commentAndSomeStatusInfoView(): View

    fun commentView(): TextView

    fun mediaContentView(): RecyclerView
}
