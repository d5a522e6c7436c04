package com.velbevan.workplus.video.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What to play and how: the media's url, video or audio, its title and cover, request headers, and
 * the playing options. A route `<scheme>://media?action=play&url=...` gives it (fromUri).
 */
@Parcelize
data class MediaRouteAction(
    val url: String,
    val media: Media = Media.VIDEO,
    val title: String? = null,
    val coverUrl: String? = null,
    val header: HashMap<String, String>? = null,
    val config: MediaConfig? = null
) : Parcelable {

    companion object {
        fun fromUri(uri: Uri): MediaRouteAction? {
            val url = uri.getQueryParameter("url")
            if (url.isNullOrEmpty()) return null
            val media = if ("audio".equals(uri.getQueryParameter("media"), true)) Media.AUDIO else Media.VIDEO
            val config = MediaConfig(
                fullScreen = "true" == uri.getQueryParameter("full_screen"),
                autoClose = uri.getQueryParameter("auto_close")?.toBoolean(),
                looping = "true" == uri.getQueryParameter("looping"),
                speedRate = uri.getQueryParameter("speed_rate")?.toDoubleOrNull(),
                seekOn = uri.getQueryParameter("seek_on")?.toLongOrNull(),
                speedList = uri.getQueryParameter("speed_list")?.split(",")?.mapNotNull { it.trim().toFloatOrNull() },
                watermark = uri.getQueryParameter("watermark")
            )
            return MediaRouteAction(url, media, uri.getQueryParameter("title"), uri.getQueryParameter("cover_url"), null, config)
        }
    }
}

/** The playing options: fullscreen on start, close when done or failed, looping, speed, start position (ms), the speeds offered, a watermark. */
@Parcelize
data class MediaConfig(
    val fullScreen: Boolean = false,
    val autoClose: Boolean? = null,
    val looping: Boolean = false,
    val speedRate: Double? = null,
    val seekOn: Long? = null,
    val speedList: List<Float>? = null,
    val watermark: String? = null,
    val scaleFromFloat: Boolean = false
) : Parcelable
