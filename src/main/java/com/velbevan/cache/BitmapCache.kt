package com.velbevan.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper

/** Decoded pictures in memory by key (a message's "<deliveryId>-original", "-thumbnail", ...), an eighth of the heap at most. */
class BitmapCache private constructor() {

    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount / 1024
    }

    fun getBitmapFromMemCache(key: String): Bitmap? = cache.get(key)

    fun addBitmapToMemCache(key: String, bitmap: Bitmap?) {
        if (bitmap != null) cache.put(key, bitmap)
    }

    /** A message's thumbnail: from memory, else decoded from [thumbBytes] (and kept). */
    fun getThumbBitmap(context: Context, deliveryId: String, thumbBytes: ByteArray?): Bitmap? =
        getOrDecode("$deliveryId-thumbnail", thumbBytes)

    /**
     * A message's picture: its original from memory or from the device (by delivery id, else media
     * id), else its thumbnail when [useThumbnail].
     */
    fun getContentBitmap(context: Context, deliveryId: String, mediaId: String?, useThumbnail: Boolean, thumbBytes: ByteArray?): Bitmap? {
        val original = getOrDecode("$deliveryId-original", ImageShowHelper.getOriginalImage(context, deliveryId).takeIf { it.isNotEmpty() }
            ?: mediaId?.let { ImageShowHelper.getOriginalImage(context, it) })
        return original ?: if (useThumbnail) getThumbBitmap(context, deliveryId, thumbBytes) else null
    }

    private fun getOrDecode(key: String, bytes: ByteArray?): Bitmap? = cache.get(key)
        ?: bytes?.takeIf { it.isNotEmpty() }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.also { cache.put(key, it) }

    companion object {
        private val INSTANCE = BitmapCache()

        @JvmStatic
        fun getBitmapCache() = INSTANCE
    }
}
