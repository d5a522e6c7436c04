/*
 * Reads cached domain configuration from one preferences file, each value under its own key, and
 * every getter returns null on a null Context. Objects come back through PreferencesUtils' JSON
 * mapping and the VPN list through Gson with a TypeToken. Numbers are turned into boxed values so
 * that a missing entry also reads as null.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.AppProfile;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import java.util.List;

/**
 * The domain settings kept from the last fetch (settings, app profile, VPN list, edition and
 * its expiry), read at start before the server answers. Null when none is kept.
 */
public class DomainSettingInfo {

    public static final String SP_DOMAIN_SETTING = "sp_domain_setting";

    /**
     * Package-private keys, so other classes in this package can write the same entries these
     * getters read.
     */
    static final String KEY_DOMAIN_SETTINGS = "KEY_DOMAIN_SETTINGS";
    static final String KEY_APP_PROFILE = "KEY_APP_PROFILE";
    static final String KEY_VPN_SETTINGS = "KEY_VPN_SETTINGS";
    static final String KEY_EDITION = "KEY_EDITION";
    static final String KEY_COMMUNITY_EXPIRED_TIME = "KEY_COMMUNITY_EXPIRED_TIME";
    static final String KEY_EXPIRED_AFTER_DAY = "KEY_EXPIRED_AFTER_DAY";

    private static final DomainSettingInfo INSTANCE = new DomainSettingInfo();

    public static DomainSettingInfo getInstance() {
        return INSTANCE;
    }

    public DomainSettings getDomainSettingsData(Context context) {
        return context == null ? null : PreferencesUtils.getObject(context, SP_DOMAIN_SETTING, KEY_DOMAIN_SETTINGS, DomainSettings.class);
    }

    public AppProfile getAppProfileData(Context context) {
        return context == null ? null : PreferencesUtils.getObject(context, SP_DOMAIN_SETTING, KEY_APP_PROFILE, AppProfile.class);
    }

    public List<VpnSettings> getVpnSettingsData(Context context) {
        if (context == null) {
            return null;
        }
        String json = PreferencesUtils.getString(context, SP_DOMAIN_SETTING, KEY_VPN_SETTINGS);
        if (json == null) {
            return null;
        }
        // The TypeToken carries the element type, which a plain List.class would lose, so the
        // items come back as VpnSettings.
        return new com.google.gson.Gson().fromJson(json, new TypeToken<List<VpnSettings>>() { }.getType());
    }

    public String getEditSettingsData(Context context) {
        return context == null ? null : PreferencesUtils.getString(context, SP_DOMAIN_SETTING, KEY_EDITION);
    }

    public Long getCommunityExpiredTimeSettingsData(Context context) {
        if (context == null) {
            return null;
        }
        // -1 marks a missing entry, so a stored -1 also reads as null.
        long time = PreferencesUtils.getLong(context, SP_DOMAIN_SETTING, KEY_COMMUNITY_EXPIRED_TIME, -1L);
        return time == -1L ? null : time;
    }

    public Integer getExpiredAfterDaySettingsData(Context context) {
        if (context == null) {
            return null;
        }
        // Integer.MIN_VALUE marks a missing entry, which leaves 0 and negative day counts
        // readable; for example, a stored 3 returns 3 and no entry returns null.
        int days = PreferencesUtils.getInt(context, SP_DOMAIN_SETTING, KEY_EXPIRED_AFTER_DAY, Integer.MIN_VALUE);
        return days == Integer.MIN_VALUE ? null : days;
    }
}
