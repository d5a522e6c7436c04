/*
 * Displays one document upload or download as a row: the constructor inflates the layout into this
 * RelativeLayout and binds its child views, then setTransferData fills them from a DocTransfer.
 * setTransferData sets the type icon from the extension, then the name, then status views through
 * showInfoByStatus, and last the click handlers. Clicks go to the optional listener, so with a
 * null listener they do nothing.
 */
package com.prirator.ui.transfer.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.prirator.R
import com.prirator.model.DocTransfer
import com.prirator.ui.inter.ITransferItemClickListener
import com.prirator.utli.getDocCreateDateViewTime

class CommonDocTransferItem(context: Context, private var listener: ITransferItemClickListener?): RelativeLayout(context) {

    /**
     * These lateinit views are assigned by initView during init, so they exist before any
     * setTransferData call.
     */
    private lateinit var ivDocType: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvDocFinishTime: TextView
    private lateinit var ivDelete: ImageView
    private lateinit var ivBreakpoint: ImageView
    private lateinit var pbTransferProgress: ProgressBar

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the layout to this item, so findViewById on the returned
        // view finds its children.
        val view = inflater.inflate(R.layout.view_docs_transfer_item, this)
        initView(view)
    }

    fun setTransferData(transfer: DocTransfer) {
        val displayName = transfer.displayName
        var ext = ""

        // The extension is the text after the last dot: "report.tar.gz" gives "gz", "README" keeps
        // "", and "notes." gives "" because split leaves an empty last element.
        if (displayName.contains(".")) {
            val fileExtList = displayName.split(".")
            ext = fileExtList[fileExtList.size-1]
        }

        ivDocType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(ext, ""))

        tvDocName.text = displayName

        //根据状态标识做相应界面显示，上传、下载的状态标记都在6以内（包含6），所以上传、下载界面显示合并处理
        showInfoByStatus(transfer)

        initListener(transfer)
    }


    private fun showInfoByStatus(docTransfer: DocTransfer ) {
        LogUtil.d("[docCenter] showInfoByStatus progress: ${docTransfer.progress}")
        // Defaults are restored first so rebinding a completed item to a running transfer shows
        // the progress bar and button again; a state outside 0–6 gets only these defaults and
        // keeps the old size text.
        tvDocFinishTime.text = ""
        ivDelete.setImageResource(R.mipmap.icon_docs_transfer_don_del)
        ivBreakpoint.visibility = View.VISIBLE
        pbTransferProgress.visibility = View.VISIBLE
        // For example, progress 512 of fileSize 2048 gives 0.25 * 100 = 25. A fileSize of 0 makes
        // the division NaN or infinite, which toInt turns into 0 or Int.MAX_VALUE.
        val percent = (docTransfer.progress.toFloat()/ docTransfer.fileSize * 100).toInt()
        pbTransferProgress.progress = percent
        when (docTransfer.state) {
            // completed
            0 -> {
                // Only the completed state shows the real size and finish time and hides the
                // button and the progress bar.
                ivBreakpoint.visibility = View.GONE
                tvDocSize.text = FileUtil.formatFromSize(docTransfer.fileSize)
                tvDocFinishTime.text = getDocCreateDateViewTime(docTransfer.finishTime, "yyyy-MM-dd HH:mm")
                ivDelete.setImageResource(R.mipmap.icon_docs_transfer_don_del)
                pbTransferProgress.visibility = View.GONE
            }
            // uploading
            1 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_uploading)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfering_pause)
            }
            // upload failed
            3 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_upload_fail)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfer_retry)
            }
            // downloading
            4 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_downloading)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfering_pause)
            }
            // download failed
            6 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_download_fail)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfer_retry)

            }
            // upload paused
            2 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_pause)
                ivBreakpoint.setImageResource(R.mipmap.icon_docs_transfering_continue_upload)
            }
            // download paused
            5 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_pause)
                ivBreakpoint.setImageResource(R.mipmap.icon_docs_transfering_continue_download)
            }
        }
    }

    private fun initView(view: View) {
        ivDocType = view.findViewById(R.id.iv_docs_type)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocSize = view.findViewById(R.id.tv_docs_size)
        tvDocFinishTime = view.findViewById(R.id.tv_transfer_finish_date)
        pbTransferProgress = view.findViewById(R.id.pb_doc_transfer)
        ivDelete = view.findViewById(R.id.iv_docs_transfer_delete)
        ivBreakpoint = view.findViewById(R.id.iv_docs_transfer_breakpoint)
    }

    private fun initListener(docTransfer: DocTransfer) {
        // Each bind replaces both handlers, so clicks act on the most recently bound transfer.
        ivDelete.setOnClickListener {
            listener?.onDeleteClick(docTransfer.transferId)
        }

        ivBreakpoint.setOnClickListener {
            // The same callback serves the pause, continue and retry icons, and it receives the
            // whole transfer so its state is available.
            listener?.onPauseClick(docTransfer)
        }
    }

}
