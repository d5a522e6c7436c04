package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context
import android.widget.FrameLayout

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A message's content in a merged-forward message's detail: each kind draws its own. */
abstract class MultipartMessageDetailBasicContentView<T : ChatPostMessage>(context: Context) : FrameLayout(context) {

    abstract fun refreshUI(message: T)
}
