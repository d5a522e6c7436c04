package com.velbevan.workplus.v2t.api

import android.content.Context
import com.v2t.VoiceRecognizer

/** Voice to text: the recognizer is created at start when voice translation is on. */
object V2tRecognize {

    @JvmStatic
    fun initRecognizer(context: Context) {
        VoiceRecognizer.create(context)
    }
}
