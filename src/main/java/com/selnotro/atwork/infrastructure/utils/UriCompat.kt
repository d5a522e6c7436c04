package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.net.Uri
import java.io.File

/** A file's URI that other apps and web pages take. */
object UriCompat {

    @JvmStatic
    fun getFileUriCompat(context: Context, file: File): Uri = Uri.fromFile(file)
}
