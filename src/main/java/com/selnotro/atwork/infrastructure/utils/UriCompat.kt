package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.net.Uri
import com.yanzhenjie.permission.AndPermission
import java.io.File

/** A file's URI that other apps and web pages take: from Android 7 on a content URI of AndPermission's file provider. */
object UriCompat {

    @JvmStatic
    fun getFileUriCompat(context: Context, file: File): Uri = AndPermission.getFileUri(context, file)
}
