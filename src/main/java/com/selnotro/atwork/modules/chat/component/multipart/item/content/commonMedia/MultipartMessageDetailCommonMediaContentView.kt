package com.selnotro.atwork.modules.chat.component.multipart.item.content.commonMedia

import android.content.Context

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMultipartMessageDetailCommonMediaBinding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailBasicContentView

/** A media message (file, link, ...) in a merged-forward message's detail: an icon, a title and a line below. */
abstract class MultipartMessageDetailCommonMediaContentView<T : ChatPostMessage>(context: Context) : MultipartMessageDetailBasicContentView<T>(context) {

    protected val binding = inflate(ItemMultipartMessageDetailCommonMediaBinding::inflate)
}
