package com.selnotro.atwork.infrastructure.manager

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp

/**
 * The phone's photo album: watches it for new photos and videos and marks the album as changed
 * ("GALLERY_CHANGED"), which the chat input reads to offer the latest one.
 */
class FileAlbumService private constructor() {

    private var observing = false

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            PreferencesUtils.putBoolean(ctxApp, CommonShareInfo.SP_COMMON, KEY_GALLERY_CHANGED, true)
        }
    }

    @Synchronized
    fun init() {
        if (observing) return
        val resolver = ctxApp.contentResolver
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer)
        observing = true
    }

    companion object {
        const val KEY_GALLERY_CHANGED = "GALLERY_CHANGED"
        private val instance = FileAlbumService()

        @JvmStatic
        fun getInstance(): FileAlbumService = instance
    }
}
