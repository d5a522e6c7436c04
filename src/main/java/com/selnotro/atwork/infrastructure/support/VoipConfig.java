package com.selnotro.atwork.infrastructure.support;

import android.content.Context;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/**
 * Voice calls and meetings: whether voice calls are on and which engine serves them ("agora" for
 * calls in the chat view, "wp_meet" for the meeting server). Off unless the config turns it on.
 */
public class VoipConfig extends BaseConfig {

    public boolean isOpenVoip = false;

    public String sdkType = "";

    @Override
    public void parse() {
        isOpenVoip = BeeWorks.getInstance().config.voipEnabled;
        sdkType = BeeWorks.getInstance().config.voipSdkType == null ? "" : BeeWorks.getInstance().config.voipSdkType;
    }

    public boolean useAgoraVoipInChatView(Context context) {
        return isOpenVoip && "agora".equalsIgnoreCase(sdkType);
    }

    public boolean wpMeetEnabled() {
        return isOpenVoip && "wp_meet".equalsIgnoreCase(sdkType);
    }

    public boolean wpMeetConfiguration() {
        return wpMeetEnabled();
    }
}
