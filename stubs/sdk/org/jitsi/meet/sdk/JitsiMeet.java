// Stand-in for the Jitsi Meet SDK (not served): the default conference options and the conference
// in progress (its URL, null when none).
package org.jitsi.meet.sdk;

public class JitsiMeet {

    private static JitsiMeetConferenceOptions defaultOptions;
    static volatile String currentConference;

    public static void setDefaultConferenceOptions(JitsiMeetConferenceOptions options) {
        defaultOptions = options;
    }

    public static JitsiMeetConferenceOptions getDefaultConferenceOptions() {
        return defaultOptions;
    }

    public static String getCurrentConference() {
        return currentConference;
    }
}
