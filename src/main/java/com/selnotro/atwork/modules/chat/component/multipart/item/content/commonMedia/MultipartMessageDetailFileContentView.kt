/*
 * Fills the common media layout of a multipart message detail for a file message. It shows an icon
 * chosen by file type, the file name as the title, and the size as readable text.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content.commonMedia

import android.content.Context

import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.utils.ChatMessageHelper

class MultipartMessageDetailFileContentView(context: Context) : MultipartMessageDetailCommonMediaContentView<FileTransferChatMessage>(context) {


    override fun refreshUI(message: FileTransferChatMessage) {

        binding.ivIconFlag.setImageResource(FileMediaTypeUtil.getFileTypeIcon(message))
        binding.tvTitle.text = message.name
        // The raw size is passed as it is, and ChatMessageHelper produces the MB or KB text.
        binding.tvContent.text = ChatMessageHelper.getMBOrKBString(message.size)
    }
}
