/*
 * A LinearLayout row that shows one BingMediaFollow item, either a hyperlink or a file attachment,
 * and sets its progress, retry, cancel and delete controls from the item's file status.
 * setBingAttachmentView fills the row, sets bingViewId and installs the row click and re-upload
 * handlers. Taps on cancel, delete and re-upload go to the action listener, and a tap on the whole
 * row goes to the click listener. Four private mode methods each set the visibility of the same
 * five controls, so the last mode applied decides what the row shows.
 */
package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemNewBingMediaAttachBinding
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.utils.ChatMessageHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import com.w6s.model.bing.BingMediaFollow
import java.io.File

/**
 * Either listener may be null, and then the taps it would receive do nothing.
 */
class BingAttachmentView (
    context: Context,
    val listener: OnBingAttachmentActionListener?,
    val clickListener: OnBingAttachmentItemClickListener?
): LinearLayout(context) {

    /**
     * This is only assigned in setBingAttachmentView, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bingViewId: String;

    private val binding = inflate<ItemNewBingMediaAttachBinding>(ItemNewBingMediaAttachBinding::inflate)

    init {

        binding.tvFailedUploadInfo.setOnClickListener {

            // A tap counts as a cancel only while the label shows the localized cancel text, which
            // the SENDING branch sets. In the fail state the label reads fail_upload, so the same
            // tap does nothing.
            if(binding.tvFailedUploadInfo.text.toString() == resources.getString(R.string.cancel)){
                listener?.onCancel(this)
            }
        }

        binding.ivDelete.setOnClickListener {
            listener?.onDelete(this)
        }
    }

    fun setAsDownloaded() {
        binding.tvDownloadStatus.setText(appContext.getString(R.string.file_transfer_status_downloaded));
    }

    /**
     * This hides only the download status label and leaves the other controls as they are.
     */
    fun hideDownloadStatus() {

        binding.tvDownloadStatus.visibility = GONE
    }


    /**
     * Only the first listener is ever notified, and only for a sent attachment.
     */
    fun setBingAttachmentView(bingMediaFollow: BingMediaFollow, uploadFinishListener: Array<AttachmentUploadFinishListener> = arrayOf(), isLast: Boolean = false) {

        // The divider line is hidden only on the last row.
        binding.lineDiver.visibility = if (isLast) GONE else VISIBLE

        bingViewId = bingMediaFollow.id;

        binding.tvTitle.text = bingMediaFollow.title;
        binding.tvTitle.visibility = if (bingMediaFollow.title.isNotEmpty()) VISIBLE else GONE

        // The item counts as downloaded when a file named by its title exists in the app files
        // directory. When no such file exists, the status text is left as it was.
        val fullPath = AtWorkDirUtils.getInstance().getFiles(appContext) + bingMediaFollow.title

        if (File(fullPath).exists()) {
            binding.tvDownloadStatus.text = appContext.getString(R.string.file_transfer_status_downloaded)
        }

        // Each call replaces the row click handler, and the handler always reports position 0.
        setOnClickListener {
            clickListener?.onItemClick(bingMediaFollow, 0, this)
        }

        if (bingMediaFollow is BingHyperlink) {

            // Hyperlink rows never show a download status.
            binding.tvDownloadStatus.visibility = GONE;

            ImageCacheHelper.displayImage(
                bingMediaFollow.linkIcon,
                binding.ivCover,
                ImageCacheHelper.getRectOptions(R.mipmap.default_link)
            )

            // A sent link gets complete mode with no upload listeners. Any other link status gets
            // received mode, which hides all five controls.
            if (FileStatus.SENDED == bingMediaFollow.linkFileStatus) {
                setMediaAttachCompleteMode()
            } else {
                setMediaAttachmentReceivedMode()
            }

            val content = bingMediaFollow.content
            // The content is shown when it is present, and the link URL is used when it is empty.
            val tips = if (StringUtils.isEmpty(content)) bingMediaFollow.linkUrl else content;
            binding.tvContent.text = tips;
        }

        else if (bingMediaFollow is BingAttachment) {

            // The handler captures this attachment, so a re-upload tap reports the item that was
            // bound last.
            binding.tvReUpload.setOnClickListener {
                listener?.reUpload(this, bingMediaFollow)
            }

            val attachmentIcon = bingMediaFollow.fileType

            // Images, GIFs and videos show a no-permission icon when canReceiveImage is false.
            // Other file types always get their type icon.
            if ((attachmentIcon == FileData.FileType.File_Image || attachmentIcon == FileData.FileType.File_Gif || attachmentIcon == FileData.FileType.File_Video) && !bingMediaFollow.canReceiveImage) {
                binding.ivCover.setImageResource(R.mipmap.icon_no_image_permission)
            } else {
                binding.ivCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(bingMediaFollow.fileType))
            }

            // Attachments show their size in the content line, where links show text.
            binding.tvContent.text = ChatMessageHelper.getMBOrKBString(bingMediaFollow.attachmentSize)

            if (FileStatus.SENDED == bingMediaFollow.fileStatus) {
                setMediaAttachCompleteMode(*uploadFinishListener)
            } else if (FileStatus.SENDING == bingMediaFollow.fileStatus) {
                setMediaAttachUploadingMode()
                binding.tvFailedUploadInfo.setText(R.string.cancel)
                // The bar and the label both come from uploadProgress, so a value of 42 sets the
                // bar to 42 and the label to "42%".
                binding.pbProgress.progress = bingMediaFollow.uploadProgress
                binding.tvProgress.text = "${bingMediaFollow.uploadProgress}%"

            } else if (FileStatus.SEND_FAIL == bingMediaFollow.fileStatus) {
                setMediaAttachUploadFailMode()
                binding.tvFailedUploadInfo.setText(R.string.fail_upload)
            } else if(FileStatus.NOT_DOWNLOAD == bingMediaFollow.fileStatus) {
                setMediaAttachmentReceivedMode()
            }
        }
    }

    /**
     * Shows only the delete button. When listeners are given, only the first is notified, and a
     * null first element is skipped.
     */
    private fun setMediaAttachCompleteMode(vararg  uploadFinishListener: AttachmentUploadFinishListener?) {
        binding.pbProgress.visibility = GONE
        binding.tvProgress.visibility = GONE
        binding.tvFailedUploadInfo.visibility = GONE
        binding.tvReUpload.visibility = GONE
        binding.ivDelete.visibility = VISIBLE
        if (uploadFinishListener.isNotEmpty()) {
            uploadFinishListener[0]?.hasUploadFinishAttachment()
        }
    }

    /**
     * Shows the progress bar, the percentage and the cancel label, and hides retry and delete so
     * an upload in progress can't be deleted.
     */
    private fun setMediaAttachUploadingMode() {
        binding.pbProgress.visibility = VISIBLE
        binding.tvProgress.visibility = VISIBLE
        binding.tvFailedUploadInfo.visibility = VISIBLE
        binding.tvReUpload.visibility = GONE
        binding.ivDelete.visibility = GONE
    }

    /**
     * Shows the failure label with a retry control and hides progress and delete.
     */
    private fun setMediaAttachUploadFailMode() {
        binding.tvFailedUploadInfo.visibility = VISIBLE
        binding.tvReUpload.visibility = VISIBLE
        binding.ivDelete.visibility = GONE
        binding.pbProgress.visibility = GONE
        binding.tvProgress.visibility = GONE
    }

    private fun setMediaAttachmentReceivedMode() {
        binding.tvFailedUploadInfo.visibility = GONE
        binding.tvReUpload.visibility = GONE
        binding.ivDelete.visibility = GONE
        binding.pbProgress.visibility = GONE
        binding.tvProgress.visibility = GONE
    }


    /**
     * Callback run when an attachment row reaches the sent state through setBingAttachmentView.
     */
    interface AttachmentUploadFinishListener {
        fun hasUploadFinishAttachment();
    }
}
