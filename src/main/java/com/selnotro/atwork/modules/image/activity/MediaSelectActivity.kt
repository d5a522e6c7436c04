package com.selnotro.atwork.modules.image.activity

import android.content.Context
import android.content.Intent
import android.os.Environment
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import java.io.File

/**
 * The picture picker: the file picker over the pictures in the device's Pictures and DCIM folders
 * (up to the request's limit; a single pick returns at once), "Done" returns the picks as
 * GET_IMAGE_LIST_FLAG (ImageItem).
 */
class MediaSelectActivity : FileSelectActivity() {

    override val requestExtra = "data_choose_image_request"

    override fun listFiles(request: ChooseFilesRequest): List<File> =
        listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM)
            .flatMap { Environment.getExternalStoragePublicDirectory(it).walkTopDown().toList() }
            .filter { it.isFile && FileData.getFileType(it.name).let { t -> t == FileData.FileType.File_Image || t == FileData.FileType.File_Gif } }
            .sortedBy { it.name }

    override fun result(picked: Collection<File>): Intent =
        Intent().putExtra("GET_IMAGE_LIST_FLAG", ArrayList(picked.map { ImageItem().apply { filePath = it.path } }))

    companion object {
        @JvmStatic
        fun getIntent(context: Context?): Intent = Intent(context, MediaSelectActivity::class.java)
    }
}
