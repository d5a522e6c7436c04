package com.selnotro.atwork.modules.richtext.model

/** Where an @ mention stands in a text: from its "@" to the no-break space that ends it. */
data class AtPosition(var startPos: Int, var endPos: Int)
