package com.selnotro.atwork.modules.richtext.model

import com.elririx.richeditor.model.RichEditorBlock

/** One block of a kept editor draft: a text with its inline styles, or an image. */
class DraftEditorBlock {
    var text: String = ""
    var blockType: String = ""
    var inlineStyleEntities: List<RichEditorBlock.InlineStyleEntity> = ArrayList()
    var image: ImageVm? = null
}
