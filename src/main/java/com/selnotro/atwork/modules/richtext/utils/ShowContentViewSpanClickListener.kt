package com.selnotro.atwork.modules.richtext.utils

import android.view.View
import com.selnotro.atwork.modules.richtext.component.moretextview.MoreTextView

/** A tap on a rich-text message's title: the message's tap (the row opens it), as a tap on its text does. */
class ShowContentViewSpanClickListener(
    private val textView: MoreTextView,
    private val text: String,
    private val listener: JsonToRichTextUtil.TextAndImgOnLongClickLister?
) : MoreTextView.OnAllSpanClickListener {

    override fun onClick(widget: View) {
        listener?.onClickText()
    }
}
