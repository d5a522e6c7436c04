/*
 * Copies an image file into the logged-in user's gallery folder and returns its new path, or ""
 * when anything fails. Without a given name, the public entry takes the source's name and adds
 * .gif or .jpg.
 */
package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import java.io.File

object SaveImageGallery {

    /** Copies the picture into the user's gallery folder (.gif or .jpg); its path there, "" when it fails. */
    @JvmStatic
    fun saveImageToGalleryAndGetPath(context: Context, fileName: String?, path: String, isGif: Boolean, replace: Boolean): String =
        copyToGallery(context, path, fileName ?: (File(path).nameWithoutExtension + if (isGif) ".gif" else ".jpg"), replace)

    internal fun copyToGallery(context: Context, path: String, name: String): String = copyToGallery(context, path, name, true)

    private fun copyToGallery(context: Context, path: String, name: String, overwrite: Boolean): String = try {
        val dir = AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(context))
        val target = File(dir, name)
        // When overwrite is off, an existing target's path is returned without copying; for
        // example, replace false with photo.jpg present gives that path. Otherwise copyTo replaces
        // the target.
        if (!overwrite && target.exists()) target.path else File(path).copyTo(target, true).path
    } catch (e: Exception) {
        ""
    }
}
