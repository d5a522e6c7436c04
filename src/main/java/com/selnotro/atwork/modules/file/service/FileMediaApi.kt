/*
 * Opens local files. canPreviewLocal tells callers whether the in-app previewer applies: the path
 * must be an existing file whose type, derived from the path, is image, GIF, text or HTML.
 * previewLocal starts that previewer with the path and the watermark flag. previewOtherApp hands a
 * file to whatever installed app accepts a view intent.
 */
package com.selnotro.atwork.modules.file.service

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.utils.UriCompat
import com.selnotro.atwork.modules.file.activity.FilePreviewActivity
import com.velbevan.workplus.api.IFileMediaApi
import com.velbevan.workplus.ui.component.AtworkToast
import java.io.File

/** The file module's service: the app's previewer reads images and text files; others go to another app. */
object FileMediaApi : IFileMediaApi {

    /**
     * isFile is false for missing paths and directories, so a folder named with an image extension
     * is still refused.
     */
    override fun canPreviewLocal(filePath: String): Boolean = File(filePath).isFile &&
        FileData.getFileType(filePath) in setOf(FileData.FileType.File_Image, FileData.FileType.File_Gif, FileData.FileType.File_Txt, FileData.FileType.File_HTML)

    override fun previewLocal(context: Context, action: OpenFileAction) {
        context.startActivity(Intent(context, FilePreviewActivity::class.java)
            .putExtra(FilePreviewActivity.PATH, action.localFilePath)
            .putExtra(FilePreviewActivity.WATERMARK, action.waterMarkConfig.showWaterMark))
    }

    override fun previewOtherApp(context: Context, filePath: String, fileType: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(UriCompat.getFileUriCompat(context, File(filePath)), "*/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } catch (e: ActivityNotFoundException) {
            AtworkToast.showResToast(R.string.file_no_app_to_open)
        }
    }
}
