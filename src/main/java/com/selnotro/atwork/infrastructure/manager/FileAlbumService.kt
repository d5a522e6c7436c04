package com.selnotro.atwork.infrastructure.manager

import android.content.ContentUris
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.file.VideoItem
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

    /** The newest photo or video of the album when it changed since the chat input last offered one; else null. */
    fun getLatestMediaUri(context: Context): Uri? {
        if (!PreferencesUtils.getBoolean(context, CommonShareInfo.SP_COMMON, KEY_GALLERY_CHANGED, false)) return null
        return listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).mapNotNull { album ->
            context.contentResolver.query(album, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED), null, null,
                "${MediaStore.MediaColumns.DATE_ADDED} DESC")?.use { if (it.moveToFirst()) Pair(ContentUris.withAppendedId(album, it.getLong(0)), it.getLong(1)) else null }
        }.maxByOrNull { it.second }?.first
    }

    fun generateImageItemByUri(uri: Uri): MediaItem = ImageItem().apply { filePath = pathOf(uri) }

    fun generateVideoItemByUri(uri: Uri): MediaItem = VideoItem().apply { filePath = pathOf(uri) }

    /** Where the album keeps the photo or video on the phone (else its address). */
    private fun pathOf(uri: Uri): String = ctxApp.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.toString()

    companion object {
        const val KEY_GALLERY_CHANGED = "GALLERY_CHANGED"
        private val instance = FileAlbumService()

        @JvmStatic
        fun getInstance(): FileAlbumService = instance
    }
}
