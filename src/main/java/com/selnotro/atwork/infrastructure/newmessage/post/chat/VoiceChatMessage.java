package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import java.io.File;

/** A voice message; where the voice of an audio id is kept on the phone. */
public class VoiceChatMessage extends VoiceMedia {

    public static String getAudioPath(Context context, String audioId) {
        return new File(new File(context.getFilesDir(), "audio"), audioId + ".amr").getPath();
    }
}
