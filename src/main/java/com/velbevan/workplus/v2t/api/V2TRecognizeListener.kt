package com.velbevan.workplus.v2t.api

/** Hears what the voice-to-text recognizer made of a recording. */
interface V2TRecognizeListener {

    /** The text recognised in one recording (empty when nothing was recognised). */
    fun onRecognized(text: String) {}
}
