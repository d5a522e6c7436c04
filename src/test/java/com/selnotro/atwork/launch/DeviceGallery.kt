package com.selnotro.atwork.launch

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The phone's photo album (the system's "media" provider, which Robolectric lacks) for the start
 * command: the photos added here, newest first by the time added, each with the file it is kept in.
 * Adding one tells the album's watchers, as the system does.
 */
class DeviceGallery : ContentProvider() {

    private class Photo(val id: Long, val added: Long, val path: String)

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATA)
        val rows = photos.filter { "images" in uri.pathSegments && (uri.lastPathSegment == "media" || uri.lastPathSegment == it.id.toString()) }
        return MatrixCursor(columns).apply {
            rows.sortedByDescending { it.added }.forEach { photo ->
                addRow(columns.map {
                    when (it) {
                        MediaStore.MediaColumns._ID -> photo.id
                        MediaStore.MediaColumns.DATE_ADDED -> photo.added
                        MediaStore.MediaColumns.DATA -> photo.path
                        else -> null
                    }
                })
            }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        private val photos = mutableListOf<Photo>()

        /** A photo of one colour (RRGGBB) taken into the album; its file. */
        @JvmStatic
        fun add(context: Context, rgb: String): String {
            Robolectric.setupContentProvider(DeviceGallery::class.java, MediaStore.AUTHORITY)
            val image = java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 64) for (y in 0 until 48) image.setRGB(x, y, rgb.toInt(16))
            val file = File(File(context.filesDir, "DCIM").apply { mkdirs() }, "IMG_${photos.size + 1}_$rgb.png")
            javax.imageio.ImageIO.write(image, "png", file)
            photos += Photo(photos.size + 1L, (photos.maxOfOrNull { it.added } ?: 0) + 1, file.path)
            context.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
            return file.path
        }
    }
}
