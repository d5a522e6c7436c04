// Stand-in for the Jitsi Meet SDK (not served): the local broadcasts the meeting screen takes.
package org.jitsi.meet.sdk;

import android.content.Intent;

public class BroadcastIntentHelper {

    public static final String HANG_UP = "org.jitsi.meet.HANG_UP";
    public static final String SET_ALIAS_NAME = "org.jitsi.meet.SET_ALIAS_NAME";

    public static Intent buildHangUpIntent() {
        return new Intent(HANG_UP);
    }

    public static Intent buildSetAliasNameIntent(String aliasName, String userId) {
        return new Intent(SET_ALIAS_NAME).putExtra("aliasName", aliasName).putExtra("userId", userId);
    }
}
