package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import java.io.File

object MicroVideoHelper {

    /** Copies the video into the user's gallery folder (under [fileName], else its own name); its path there, "" when it fails. */
    @JvmStatic
    fun saveVideoToGalleryAndGetPath(context: Context, fileName: String?, path: String): String =
        SaveImageGallery.copyToGallery(context, path, fileName ?: "${File(path).nameWithoutExtension}.mp4")
}
