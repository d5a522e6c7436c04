/*
 * Mutable holder passed as one argument: the context, the voice message and the listener to tell
 * about playback. Each field starts null and changes only through its setter; nothing is checked,
 * and the references are stored as given.
 */
package com.selnotro.atwork.modules.chat.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;

/** A voice to play where it is shown: the voice message and who shows it playing. */
public class PlayAudioInChatDetailViewParams {

    /**
     * The fields are independent; a reader must expect any of them to be null when its setter was
     * not called.
     */
    private Context context;
    private VoiceChatMessage voiceChatMessage;
    private VoicePlayingListener voicePlayingListener;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public VoiceChatMessage getVoiceChatMessage() {
        return voiceChatMessage;
    }

    public void setVoiceChatMessage(VoiceChatMessage voiceChatMessage) {
        this.voiceChatMessage = voiceChatMessage;
    }

    public VoicePlayingListener getVoicePlayingListener() {
        return voicePlayingListener;
    }

    public void setVoicePlayingListener(VoicePlayingListener voicePlayingListener) {
        this.voicePlayingListener = voicePlayingListener;
    }
}
