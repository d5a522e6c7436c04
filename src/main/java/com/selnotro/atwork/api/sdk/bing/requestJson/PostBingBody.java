package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.SerializedName;

/** What a bing says: its text, or its voice (the recorded file, its media id and length), and the sender's name and avatar. */
public class PostBingBody {

    @SerializedName("content")
    public String content = "";

    @SerializedName("duration")
    public int duration;

    @SerializedName("media_id")
    public String mediaId = "";

    /** The recorded file on this phone, uploaded before the bing is sent. */
    public transient String voicePath = "";

    @SerializedName("name")
    public String myName = "";

    @SerializedName("avatar")
    public String myAvatar = "";

    public static PostBingBody newPostBingBody() {
        return new PostBingBody();
    }

    public PostBingBody setTextContent(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public PostBingBody setVoiceDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public PostBingBody setVoicePath(String voicePath) {
        this.voicePath = voicePath == null ? "" : voicePath;
        return this;
    }

    public PostBingBody setVoiceMediaId(String mediaId) {
        this.mediaId = mediaId == null ? "" : mediaId;
        return this;
    }

    public PostBingBody setMyName(String myName) {
        this.myName = myName == null ? "" : myName;
        return this;
    }

    public PostBingBody setMyAvatar(String myAvatar) {
        this.myAvatar = myAvatar == null ? "" : myAvatar;
        return this;
    }
}
