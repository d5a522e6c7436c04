/*
 * Shows one file message in a chat history list. The base class binds the shared fields first, and
 * getTimeView gives it this layout's time label. This class then adds a file-type icon and the
 * file name. A tap on the row opens a file status dialog for that message.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.databinding.ItemMessageHistoryFileViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.util.AudioRecord

class FileHistoryItemView : BasicHistoryItemView {

    companion object

    val binding = inflate(ItemMessageHistoryFileViewBinding::inflate)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getTimeView(): TextView {
        return binding.tvTime
    }

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)

        if (message is FileTransferChatMessage) {
            val file = message as FileTransferChatMessage

            binding.ivCover.apply {
                setImageResource(FileMediaTypeUtil.getFileTypeIcon(message))
            }

            binding.tvTitle.text = file.name

            // The listener captures the fragment, app and message of this bind, so it is set again
            // each time a file message is bound.
            binding.vRoot.setOnClickListener {
                showFile(fragment, app, file)
            }
        }
    }

    private fun showFile(fragment: Fragment, app: AppBundles?, fileTransferChatMessage: FileTransferChatMessage) {
        // app may be null, and then a null app id goes to the dialog. The dialog is shown only
        // while the host fragment still has a fragment manager.
        FileStatusFragment().run {
            initBundle(app?.appId, fileTransferChatMessage, null)
            fragment.fragmentManager?.run {
                show(this@run, "FILE_DIALOG")
            }
        }

        // Playback is stopped once the dialog has been requested, even when no fragment manager
        // was available to show it.
        AudioRecord.stopPlaying()
    }
}
