package com.selnotro.atwork.modules.richtext.model

/** An image of a rich-text message, as the image viewer opens it. */
class ImageEntity {
    var mediaId: String = ""
    var fullMediaId: String = ""
    var size: Long = 0
    var isGif: Boolean = false
    var width: Int = 0
    var height: Int = 0
    var messageAuthorId: String = ""
}
