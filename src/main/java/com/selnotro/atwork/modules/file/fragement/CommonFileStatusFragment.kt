/*
 * Shows a dialog with a file's name and formatted size. Its download button fetches the file's
 * media into the app's files directory, then gives the listener a copy of the info marked
 * downloaded, with the local path. initBundle must run before the dialog is created, because
 * onCreateDialog reads the info that initBundle sets. Without that info the size is formatted from
 * 0 and the button does nothing. The lifecycle callback runs on each dismissal.
 */
package com.selnotro.atwork.modules.file.fragement

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.w6s.ioDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * A file's name and size, with a download into the app's files; the listener hears the file once
 * it is there.
 */
open class CommonFileStatusFragment : DialogFragment() {

    private var fileStatusInfo: FileStatusInfo? = null
    private var listener: ((FileStatusInfo) -> Unit)? = null
    private var lifecycleListener: (() -> Unit)? = null

    fun initBundle(sessionId: String, fileStatusInfo: FileStatusInfo) {
        this.fileStatusInfo = fileStatusInfo
    }

    fun setOnFileViewLifecycle(listener: () -> Unit) {
        lifecycleListener = listener
    }

    fun setUpdateFileDataListener(listener: (FileStatusInfo) -> Unit) {
        this.listener = listener
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        lifecycleListener?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val info = fileStatusInfo
        // The application context outlives the dialog, which a button tap dismisses while the
        // download is still running.
        val context = requireContext().applicationContext
        // the tap dismisses this dialog: the download runs in its screen's scope
        val scope = requireActivity().lifecycleScope
        return AlertDialog.Builder(requireContext())
            .setTitle(info?.name)
            .setMessage(FileUtil.formatFromSize(info?.size ?: 0L))
            .setPositiveButton(R.string.task_file_download) { _, _ ->
                info ?: return@setPositiveButton
                // Only the last path segment is kept, so a/b/report.pdf is saved as report.pdf;
                // the names . and .. are refused because they would name the directory itself or
                // its parent.
                val name = File(info.name).name
                if (name == "." || name == "..") return@setPositiveButton
                // The directory path and the name are joined by plain concatenation, so the path
                // must end with a separator.
                val target = File(AtWorkDirUtils.getInstance().getFiles(context) + name)
                scope.launch {
                    // The download runs on the IO dispatcher; when it returns false the listener
                    // hears nothing and the caller's info stays as it was.
                    if (withContext(ioDispatcher) { MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(context, info.mediaId, target) }) {
                        // Delegation carries every other property over from info; only path and
                        // fileStatus are replaced.
                        listener?.invoke(object : FileStatusInfo by info {
                            override val path: String = target.path
                            override val fileStatus = FileStatus.DOWNLOADED
                        })
                    }
                }
            }
            .create()
    }
}
