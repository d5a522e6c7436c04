package com.selnotro.atwork.modules.video.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the capture screen is asked for: a video (longest seconds, snapshot quality 0/1/2, or not
 * allowed) and a picture (edited afterwards, or not allowed), the front camera, and whether the
 * file also goes to the system album.
 */
@Parcelize
data class VideoRecordOrTakePictureRequestAction(
    var videoRequestAction: VideoRequestAction? = null,
    var imageRequestAction: ImageRequestAction? = null,
    var front: Boolean = false,
    var syncSystemAlbum: Boolean = false
) : Parcelable

@Parcelize
data class VideoRequestAction(var duration: Int = 15, var quality: Int? = null, var disabled: Boolean = false) : Parcelable

@Parcelize
data class ImageRequestAction(var edit: Boolean = true, var disabled: Boolean = false) : Parcelable
