package com.selnotro.atwork.modules.bing.vm

import android.content.Context
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.w6s.model.bing.BingAttachment

/** Uploads the attachments of the bing and task forms to the media centre. */
object SendFileUtil {

    /** Uploads the attachment's file (blocking); the view model hears how it ended, unless it was broken off. */
    fun addNewBingAttachmentJob(attachment: BingAttachment, context: Context, vm: NewBingVM) {
        val params = UploadFileParamsMaker.newRequest()
            .setMsgId(attachment.attachmentId)
            .setFileDigest(MD5Utils.getDigestHex(attachment.filePath))
            .setFilePath(attachment.filePath)
            .setType(MediaCenterNetManager.COMMON_FILE)
        val result = MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(context.applicationContext, params)
        if (MediaCenterNetManager.takeBroken(attachment.attachmentId)) {
            return
        }
        if (result.isRequestSuccess) {
            attachment.uploadProgress = 100
            vm.uploadSuccess(result, attachment)
        } else {
            vm.uploadFail(attachment)
        }
    }
}

/** Shows the attachment's new state in its row (through its LiveData). */
internal fun updateUploadAttachmentJob(bingAttachment: BingAttachment, vm: NewBingVM) {
    vm.attachmentDataMap[bingAttachment.attachmentId]?.value = bingAttachment
}
