package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.util.AudioRecord

/** The chat row of a received file: its type icon, name and size (FileChatViewRefreshUIPresenter); a tap opens its status sheet. */
class LeftFileChatDetailView(context: Activity, session: Session?) : LeftMessageChatItemView(context, R.layout.chat_left_file_transfer_message), IFileChatView {

    init {
        mChatViewRefreshUIPresenter = FileChatViewRefreshUIPresenter(this)
        findViewById<View>(R.id.ll_chat_left_content).setOnClickListener { showFileStatus(context, session, getMessage()) }
    }

    override fun sizeView(): TextView = findViewById(R.id.tv_size)
    override fun titleView(): TextView = findViewById(R.id.chat_left_message_content)
    override fun coverView(): ImageView = findViewById(R.id.iv_cover)
}

/** A file row's tap: the file's status sheet (FileStatusFragment: its name, size and download), as the history's file rows open it. */
internal fun showFileStatus(context: Activity, session: Session?, message: ChatPostMessage?) {
    val file = message as? FileTransferChatMessage ?: return
    FileStatusFragment().apply { initBundle(session?.identifier, file, null) }.show((context as FragmentActivity).supportFragmentManager, "FILE_DIALOG")
    AudioRecord.stopPlaying()
}
