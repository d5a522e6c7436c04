package com.selnotro.atwork.modules.chat.component.translate

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The panel that the chat input's voice button opens in the keyboard's place: voice turned to text. */
class ChatInputTranslatePagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Hears the text recognised from a recording. */
    interface OnVoiceTranslateListener {
        fun onVoiceTranslate(text: String)
    }

    val voiceToText = ChatInputTranslateVoiceToText(context).also { addView(it) }
}
