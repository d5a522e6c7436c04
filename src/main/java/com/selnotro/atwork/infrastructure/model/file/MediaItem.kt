package com.selnotro.atwork.infrastructure.model.file

import java.io.Serializable

/** A photo or video of the phone's album, offered or picked to send: its content address. */
open class MediaItem : Serializable {
    var filePath: String = ""
}

class ImageItem : MediaItem()

class VideoItem : MediaItem()
