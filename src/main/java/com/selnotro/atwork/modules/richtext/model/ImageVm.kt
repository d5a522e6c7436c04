package com.selnotro.atwork.modules.richtext.model

/** The image of an editor draft's image block. */
class ImageVm {
    var height: Int = 0
    var isGif: Boolean = false
    var mediaId: String = ""
    var originalMediaId: String = ""
    var size: Long = 0
    var path: String = ""
    var thumbnailId: String = ""
    var width: Int = 0
}
