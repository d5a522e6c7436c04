package com.selnotro.atwork.modules.bing.fragment

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage

/** What the bing detail's reply rows tell it. */
class BingDetailFragment {

    companion object {
        /** A reply's voice stopped playing (it ended, or another started): its row shows it stopped. */
        @JvmStatic
        fun stopVoice(voiceChatMessage: VoiceChatMessage) {
            voiceChatMessage.playing = false
        }
    }
}
