package com.selnotro.atwork.infrastructure.manager;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksZoom;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings of each of the user's organisations, as the organisation list last brought them
 * (OrganizationManager.checkOrganizations): who may own an internal discussion, the meeting server.
 */
public class OrganizationSettingsManager {

    private static final OrganizationSettingsManager INSTANCE = new OrganizationSettingsManager();

    private final Map<String, OrganizationSettings> settingsByOrg = new ConcurrentHashMap<>();

    public static OrganizationSettingsManager getInstance() {
        return INSTANCE;
    }

    /** An organisation's settings. */
    public static class OrganizationSettings implements Serializable {
        /** Whether an internal discussion of the organisation may be handed to another owner. */
        @SerializedName("internal_discussion_owner_customer")
        public boolean mInternalDiscussionOwnerCustomer;

        /** The organisation's meeting server, which meeting links start with. */
        @SerializedName("meeting_basic_url")
        public String mMeetingBasicUrl;

        /** Whether the user may make share spaces in the organisation's docs centre. */
        @SerializedName("doc_customer_volume_enable")
        public boolean mDocCustomerVolumeEnable;
    }

    public void updateOrganizationSettings(String orgCode, OrganizationSettings settings) {
        if (orgCode == null) {
            return;
        }
        if (settings == null) {
            settingsByOrg.remove(orgCode);
        } else {
            settingsByOrg.put(orgCode, settings);
        }
    }

    /** Whether the organisation lets an internal discussion's owner be changed; false while its settings are unknown. */
    public boolean isInternalDiscussionOwnerCustomer(String orgCode) {
        OrganizationSettings settings = orgCode == null ? null : settingsByOrg.get(orgCode);
        return settings != null && settings.mInternalDiscussionOwnerCustomer;
    }

    /** The organisation's meeting server, else the app's configured Zoom domain. */
    public String getBeeWorksMeetingBasicUrl(String orgCode) {
        OrganizationSettings settings = orgCode == null ? null : settingsByOrg.get(orgCode);
        if (settings != null && settings.mMeetingBasicUrl != null && !settings.mMeetingBasicUrl.isEmpty()) {
            return settings.mMeetingBasicUrl;
        }
        BeeWorksZoom zoom = BeeWorks.getInstance().config.beeWorksZoom;
        return zoom == null ? null : zoom.domain;
    }
}
