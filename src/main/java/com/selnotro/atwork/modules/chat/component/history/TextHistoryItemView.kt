/*
 * Shows one text message in a chat history list, with links in the text made clickable and tinted.
 * The base class fills the shared fields first and gets the time label through getTimeView.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.R
import com.selnotro.atwork.databinding.ItemMessageHistoryTextViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.w6s.getCtxApp

class TextHistoryItemView : BasicHistoryItemView {

    companion object

    val binding = inflate(ItemMessageHistoryTextViewBinding::inflate)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getTimeView(): TextView {
        return binding.tvTime
    }

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)

        if (message is TextChatMessage) {
            // AutoLinkHelper builds the spannable from the sender, the message and its text. The
            // link color comes from the application context, not the fragment. Messages of any
            // other type leave the earlier content in place.
            binding.tvContent.text = AutoLinkHelper.getInstance().getSpannableString(
                            fragment.context, message.from, message, binding.tvContent, message.text,
                            getCtxApp().getColor(R.color.peer_link))
        }
    }
}
