package com.selnotro.atwork.modules.bing.listener

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia

/** Told when a voice starts playing and when it stops (ended, stopped, or not found). */
interface VoicePlayListener {
    fun start()
    fun stop(voiceMedia: VoiceMedia)
}
