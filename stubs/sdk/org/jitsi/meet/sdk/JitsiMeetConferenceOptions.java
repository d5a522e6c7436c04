// Stand-in for the Jitsi Meet SDK (not served): a conference's options (server, room, token, user,
// subject, audio-only, feature flags, config overrides), parcelled into the meeting screen's intent.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

public class JitsiMeetConferenceOptions implements Parcelable {

    String serverURL;
    String room;
    String token;
    String subject;
    Boolean audioOnly;
    String displayName;
    Bundle featureFlags = new Bundle();
    Bundle config = new Bundle();

    public URL getServerURL() {
        try {
            return serverURL == null ? null : new URL(serverURL);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getRoom() { return room; }
    public String getToken() { return token; }
    public String getSubject() { return subject; }
    public Boolean getAudioOnly() { return audioOnly; }
    public String getDisplayName() { return displayName; }
    public Bundle getFeatureFlags() { return featureFlags; }
    public Bundle getConfig() { return config; }

    /** These options over the defaults: what these leave unset comes from the defaults. */
    JitsiMeetConferenceOptions over(JitsiMeetConferenceOptions defaults) {
        if (defaults == null) {
            return this;
        }
        JitsiMeetConferenceOptions merged = new JitsiMeetConferenceOptions();
        merged.serverURL = serverURL != null ? serverURL : defaults.serverURL;
        merged.room = room;
        merged.token = token != null ? token : defaults.token;
        merged.subject = subject;
        merged.audioOnly = audioOnly != null ? audioOnly : defaults.audioOnly;
        merged.displayName = displayName != null ? displayName : defaults.displayName;
        merged.featureFlags.putAll(defaults.featureFlags);
        merged.featureFlags.putAll(featureFlags);
        merged.config.putAll(defaults.config);
        merged.config.putAll(config);
        return merged;
    }

    public static class Builder {
        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setServerURL(URL url) { options.serverURL = url == null ? null : url.toString(); return this; }
        public Builder setRoom(String room) { options.room = room; return this; }
        public Builder setToken(String token) { options.token = token; return this; }
        public Builder setSubject(String subject) { options.subject = subject; return this; }
        public Builder setAudioOnly(boolean audioOnly) { options.audioOnly = audioOnly; return this; }
        public Builder setFeatureFlag(String flag, boolean value) { options.featureFlags.putBoolean(flag, value); return this; }
        public Builder setFeatureFlag(String flag, String value) { options.featureFlags.putString(flag, value); return this; }
        /**
         * Only boolean overrides are offered here; the SDK's builder also takes string, integer
         * and other config override values.
         */
        public Builder setConfigOverride(String key, boolean value) { options.config.putBoolean(key, value); return this; }
        /**
         * Only the display name is kept; the SDK's JitsiMeetUserInfo also passes the email and
         * avatar URL to the conference, which this stub drops.
         */
        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            options.displayName = userInfo == null ? null : userInfo.getDisplayName();
            return this;
        }
        public JitsiMeetConferenceOptions build() { return options; }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverURL);
        dest.writeString(room);
        dest.writeString(token);
        dest.writeString(subject);
        dest.writeValue(audioOnly);
        dest.writeString(displayName);
        dest.writeBundle(featureFlags);
        dest.writeBundle(config);
    }

    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override
        public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();
            options.serverURL = in.readString();
            options.room = in.readString();
            options.token = in.readString();
            options.subject = in.readString();
            options.audioOnly = (Boolean) in.readValue(Boolean.class.getClassLoader());
            options.displayName = in.readString();
            options.featureFlags = in.readBundle(JitsiMeetConferenceOptions.class.getClassLoader());
            options.config = in.readBundle(JitsiMeetConferenceOptions.class.getClassLoader());
            return options;
        }

        @Override
        public JitsiMeetConferenceOptions[] newArray(int size) {
            return new JitsiMeetConferenceOptions[size];
        }
    };
}
