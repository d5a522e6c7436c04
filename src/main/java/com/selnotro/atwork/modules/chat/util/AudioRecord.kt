package com.selnotro.atwork.modules.chat.util

import android.media.MediaPlayer

/** The voice message playing now; a tap elsewhere (a file, another voice) stops it. */
object AudioRecord {

    /** The player of the voice message playing now, null when none plays. */
    private var player: MediaPlayer? = null

    @JvmStatic
    fun stopPlaying() {
        player?.run {
            stop()
            release()
        }
        player = null
    }
}
