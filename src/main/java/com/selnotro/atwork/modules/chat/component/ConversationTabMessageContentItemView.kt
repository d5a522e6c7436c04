/*
 * Shows a single search hit from a conversation tab as a file card. setSearchItem acts only when
 * the item's type is "FILE". In that case it reads the item's message as a file transfer and fills
 * the file name, the sender, the formatted delivery time, the size text and an icon chosen for the
 * file's type. For any other type the view is left as it was.
 */
package com.selnotro.atwork.modules.chat.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.LinearLayout

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.databinding.ItemConversationTabMessageContentBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.utils.ChatMessageHelper

class ConversationTabMessageContentItemView : LinearLayout {

    private val binding = inflate(ItemConversationTabMessageContentBinding::inflate)

    constructor(context: Context) : super(context)

    @SuppressLint("SetTextI18n")
    fun setSearchItem(searchItem: SearchMessageItemData, keywords: Array<String>, window: Window) {
        // The check is an exact, case-sensitive match against "FILE".
        if (searchItem.mType == "FILE") {
            showFileContent(searchItem, keywords)
        }
    }

    private fun showFileContent(searchItem: SearchMessageItemData, keywords: Array<String>) {
        // This is an unchecked cast, so a "FILE" item whose message is not a
        // FileTransferChatMessage throws ClassCastException here.
        val message = searchItem.mMessage as FileTransferChatMessage

        binding.groupFileMessageContent.visibility = View.VISIBLE
        binding.tvFileName.text = message.name
        binding.tvMessageAuthor.text = message.mMyName
        // The delivery time in milliseconds is formatted with the pattern that
        // TimeUtil.getTimeFormat2 returns for this context.
        binding.tvMessageDate.text = TimeUtil.getStringForMillis(message.deliveryTime, TimeUtil.getTimeFormat2(context))

        // The raw byte size is turned into MB or KB text by ChatMessageHelper.
        binding.tvFileSize.text = ChatMessageHelper.getMBOrKBString(message.size)
        binding.ivMessageFileType.setImageResource(FileMediaTypeUtil.getFileTypeIcon(message))

    }
}
