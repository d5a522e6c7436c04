package com.selnotro.atwork.infrastructure.model.file

import java.io.Serializable

/** A photo or video picked on the phone or offered from its album to send: its file or content address. */
open class MediaItem : Serializable {
    var filePath: String = ""
}

class ImageItem : MediaItem()

class VideoItem : MediaItem()
