// Stand-in for the meeting server's client module (com.selnotro.meet.api): the meeting web page's base address only.
package com.selnotro.meet.api.util;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;

public class WpMeetUtils {

    /** The meeting server's web page, as the domain sets it (env WORKPLUS_MEET_WEB_URL), "" when unset. */
    public static String getWpMeetWebBasicUrl() {
        return DomainSettingsManager.getInstance().getEnvSettingValue("WORKPLUS_MEET_WEB_URL");
    }

    /** The meeting server's page that enters the meeting of this number. */
    public static String getMeetEnterUrl(String meetingNum) {
        return getWpMeetWebBasicUrl() + "#/enter?no=" + meetingNum;
    }
}
