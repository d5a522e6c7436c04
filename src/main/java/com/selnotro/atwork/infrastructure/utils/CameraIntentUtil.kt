package com.selnotro.atwork.infrastructure.utils

import android.content.Intent
import android.provider.MediaStore
import com.w6s.ctxApp
import java.io.File

/** The system camera, asked to take a picture into a file of the app. */
object CameraIntentUtil {

    @JvmStatic
    fun getCameraIntent(imgPath: String): Intent =
        Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.getFileUriCompat(ctxApp, File(imgPath)))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

    /** Asks the camera, for the fragment, to take a picture into a new file of the app; the file's path. */
    @JvmStatic
    fun camera(fragment: androidx.fragment.app.Fragment, requestCode: Int): String {
        val path = AtWorkDirUtils.getInstance().getImageDir(ctxApp) + "camera_" + System.currentTimeMillis() + ".jpg"
        fragment.startActivityForResult(getCameraIntent(path), requestCode)
        return path
    }
}
