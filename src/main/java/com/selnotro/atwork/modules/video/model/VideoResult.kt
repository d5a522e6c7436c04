package com.selnotro.atwork.modules.video.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A recorded video: its file, length (s) and size (KiB), with the details a page reads. */
@Parcelize
data class VideoResult(
    val path: String,
    val timeLength: String,
    val size: String,
    val videoResultInfo: VideoResultInfo? = null
) : Parcelable

@Parcelize
data class VideoResultInfo(val duration: String, val size: String, val mimeType: String?) : Parcelable
