package com.selnotro.atwork.modules.richtext.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A rich-text row's text: the styled runs, mentions and links of one paragraph. */
class EmojiconRichTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
