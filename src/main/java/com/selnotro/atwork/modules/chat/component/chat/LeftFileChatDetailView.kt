package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.file.FileOpenRouter
import com.selnotro.atwork.modules.file.service.FileMediaApi
import java.io.File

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

/**
 * A file row's tap: a file on the device opens (the app's previewer, else another app); else its status sheet
 * (FileStatusFragment: its name, size and download, as the history's file rows open it), and the file downloaded opens.
 */
internal fun showFileStatus(context: Activity, session: Session?, message: ChatPostMessage?) {
    val file = message as? FileTransferChatMessage ?: return
    AudioRecord.stopPlaying()
    val open = { path: String ->
        if (FileMediaApi.canPreviewLocal(path)) FileOpenRouter.routePreviewLocal(context, OpenFileAction(path, 0, session?.identifier ?: "", file))
        else FileMediaApi.previewOtherApp(context, path, FileData.getFileType(path).fileType)
    }
    if (File(file.filePath).isFile) return open(file.filePath)
    FileStatusFragment().apply { initBundle(session?.identifier, file) { file.filePath = it.path; open(it.path) } }
        .show((context as FragmentActivity).supportFragmentManager, "FILE_DIALOG")
}
