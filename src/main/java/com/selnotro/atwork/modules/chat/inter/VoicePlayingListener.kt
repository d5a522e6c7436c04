package com.selnotro.atwork.modules.chat.inter

/** Told to show a voice playing and to stop showing it. */
interface VoicePlayingListener {
    fun playingAnimation()
    fun stopPlayingAnimation()
}
