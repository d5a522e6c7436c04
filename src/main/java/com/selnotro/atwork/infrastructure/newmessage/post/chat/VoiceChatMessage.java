package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import java.io.File;

/** A voice message; where the voice of an audio id is kept on the phone. */
public class VoiceChatMessage extends VoiceMedia {

    /** Played on its own (not the next unread voices after it). */
    public boolean isPlayAlone;

    /** Played once at least. */
    public boolean play;

    public static String getAudioPath(Context context, String audioId) {
        return new File(new File(context.getFilesDir(), "audio"), audioId + ".amr").getPath();
    }
}
