/*
 * Turns a chat message into a one-line preview for the forward dialog and writes it into the text
 * view of an inflated layout. forwardMsg picks the text through an if-else chain on the message
 * type, so the first matching type wins. showCompatMessages replaces that text with an
 * item-by-item transfer label and a message count. Both methods write the same text view, so
 * whichever runs last decides what is shown.
 */
package com.selnotro.atwork.component.forwardDialog

import android.content.Context
import android.widget.LinearLayout

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewForwardTextBinding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage

class ForwardTextView @JvmOverloads constructor(context: Context): LinearLayout(context), IForwardMsg {

    private val binding = inflate(ViewForwardTextBinding::inflate)

    override fun forwardMsg(message: ChatPostMessage) {
        // Starts empty, so the view is left blank for a type with no branch, a share message with
        // none of the four flags set, or a doc message that is not a table type.
        var forwardText = ""
        if (message is TextChatMessage) {
            forwardText = message.text
        } else if (message is MultipartChatMessage) {
            forwardText = "[${context.getString(R.string.multipart_chat)}]: ${message.mTitle}"
        } else if (message is ShareChatMessage) {
            if (message.isShareLinkType) {
                forwardText = "[${context.getString(R.string.message_type_link)}]: ${message.mArticleItem.title}"
            }
            // These checks are separate ifs, not an else chain, so when several flags are set the
            // later one overwrites the earlier text, and the business card check wins over the
            // others.
            if (message.isOrgInviteType) {
                forwardText = "[${context.getString(R.string.message_type_link)}]: ${message.mArticleItem.mOrgName}"
            }
             if (message.isLocationType) {
                forwardText = "[${context.getString(R.string.common_location)}]: ${message.mArticleItem.mAddress}"
             }
            if (message.isBusinessCardType) {
                forwardText = "[${context.getString(R.string.label_personal_card_chat_pop)}]: ${message.mArticleItem.mShareName}"
            }
        } else if (message is AnnoFileTransferChatMessage) {
            forwardText = "[${context.getString(R.string.file)}]: ${message.comment}"
        } else if (message is FileTransferChatMessage) {
            forwardText = "[${context.getString(R.string.file)}]: ${message.name}"
        } else if (message is AnnoImageChatMessage) {
            val imgIconText = "[${context.getString(R.string.image)}]"
            val prefix = StringBuilder()
            // One image label is added for each entry in imageContentInfoMessages. With three
            // entries the text is the label three times, then ": " and the content. A null list
            // leaves only ": " before the content.
            message.imageContentInfoMessages?.let {
                for (info in it) prefix.append(imgIconText)
            }
            val comment = message.content
            forwardText = "$prefix: $comment"
        } else if (message is TaskTypeMessage) {
            forwardText = "[${context.getString(R.string.task)}]: ${message.mTopic}"
        }else if(message is ReferenceMessage) {
            forwardText = message.reply
        }
        else if (message is DocChatMessage) {
            if (message.isTableTypeMsg) {
                forwardText = if (message.isTableForm) {
                    "[${context.getString(R.string.table_form)}]: ${message.name}"
                }else {
                    "[${context.getString(R.string.smart_table)}]: ${message.name}"
                }
            }
        }

        binding.tvMsgContent.text = forwardText
    }

    fun showCompatMessages(messageSize: Int) {
        val tips = context.getString(R.string.item_by_item_transfer)
        // The count is passed into the formatted resource as a string, so 5 becomes "5".
        val hint = context.getString(R.string.multipart_chat_count, messageSize.toString())
        binding.tvMsgContent.text = "[$tips]: $hint"
    }

}
