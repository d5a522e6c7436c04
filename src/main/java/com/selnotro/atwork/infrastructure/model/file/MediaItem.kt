package com.selnotro.atwork.infrastructure.model.file

import java.io.Serializable

/** A picture or video picked on the phone: its file. */
abstract class MediaItem : Serializable {
    var filePath: String = ""
}

/** A picture picked on the phone. */
class ImageItem : MediaItem()
