package com.selnotro.atwork.modules.richtext.model

/** A span of a rich-text row's plain text and the tag it came from ("text", "a" or "at"). */
data class RichTextSpanPos(var startPos: Int, var endPos: Int, var type: String)
