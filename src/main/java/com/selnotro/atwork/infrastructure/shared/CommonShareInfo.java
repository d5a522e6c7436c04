package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** Settings of this install that belong to no user (device id, privacy consent, splash). */
public final class CommonShareInfo {

    public static final String SP_COMMON = "sp_common";

    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_SIGN_PRIVACY_PROTOCOL = "KEY_SIGN_PRIVACY_PROTOCOL";
    private static final String KEY_SIGN_PRIVACY_PROTOCOL_TIMESTAMP = "KEY_SIGN_PRIVACY_PROTOCOL_TIMESTAMP";
    private static final String KEY_ENTER_APP_AFTER_SPLASH = "KEY_ENTER_APP_AFTER_SPLASH";
    private static final String KEY_LANGUAGE_SETTING = "KEY_LANGUAGE_SETTING";
    private static final String KEY_CLIENT_IP = "KEY_CLIENT_IP";

    private CommonShareInfo() {
    }

    /** The device's last known place (kept as JSON), null when none was kept. */
    public static com.selnotro.atwork.infrastructure.model.location.LocationDataInfo getLocationDataInfo(Context context) {
        String json = PreferencesUtils.getString(context, SP_COMMON, "KEY_LOCATION_DATA_INFO", "");
        return json.isEmpty() ? null : com.selnotro.atwork.infrastructure.utils.JsonUtil.fromJson(json, com.selnotro.atwork.infrastructure.model.location.LocationDataInfo.class);
    }

    public static String getDeviceId(Context context) {
        return PreferencesUtils.getString(context, SP_COMMON, KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        PreferencesUtils.putString(context, SP_COMMON, KEY_DEVICE_ID, deviceId);
    }

    public static boolean haveSignPrivacyProtocol(Context context) {
        return PreferencesUtils.getBoolean(context, SP_COMMON, KEY_SIGN_PRIVACY_PROTOCOL, false);
    }

    public static void setSignPrivacyProtocol(Context context, boolean sign) {
        PreferencesUtils.putBoolean(context, SP_COMMON, KEY_SIGN_PRIVACY_PROTOCOL, sign);
    }

    /** When the agreement was last accepted, -1 if never. */
    public static long getSignPrivacyProtocolTimestamp(Context context) {
        return PreferencesUtils.getLong(context, SP_COMMON, KEY_SIGN_PRIVACY_PROTOCOL_TIMESTAMP, -1L);
    }

    public static void setSignPrivacyProtocolTimestamp(Context context) {
        PreferencesUtils.putLong(context, SP_COMMON, KEY_SIGN_PRIVACY_PROTOCOL_TIMESTAMP, System.currentTimeMillis());
    }

    /** Whether the app has once gone on from the splash screen into the app. */
    public static boolean isEnterAppAfterSplash(Context context) {
        return PreferencesUtils.getBoolean(context, SP_COMMON, KEY_ENTER_APP_AFTER_SPLASH, false);
    }

    public static void setEnterAppAfterSplash(Context context, boolean entered) {
        PreferencesUtils.putBoolean(context, SP_COMMON, KEY_ENTER_APP_AFTER_SPLASH, entered);
    }

    /** The language chosen in the app (LanguageUtil's index), -1 to follow the system. */
    public static int getLanguageSetting(Context context) {
        return PreferencesUtils.getInt(context, SP_COMMON, KEY_LANGUAGE_SETTING, -1);
    }

    /** This client's IP as the server last saw it, "" when not known. */
    public static String getClientIp(Context context) {
        return PreferencesUtils.getString(context, SP_COMMON, KEY_CLIENT_IP, "");
    }

    public static void setClientIp(Context context, String ip) {
        PreferencesUtils.putString(context, SP_COMMON, KEY_CLIENT_IP, ip);
    }

    /** The soft keyboard's height as last measured (screens size their panels to it). */
    public static void setKeyBoardHeight(Context context, int height) {
        PreferencesUtils.putInt(context, SP_COMMON, "KEY_KEYBOARD_HEIGHT", height);
    }

    public static int getKeyBoardHeight(Context context) {
        return PreferencesUtils.getInt(context, SP_COMMON, "KEY_KEYBOARD_HEIGHT", 0);
    }

    /** The app was left for the home screen (no screen of it in front): no floating reminder then. */
    public static boolean getHomeKeyStatusForCommon(Context context) {
        return com.w6s.handyfloat.HandyFloat.INSTANCE.getCurrentActivity() == null;
    }

    /** A channel's avatar (its media id) as last seen. */
    public static String getChannelAvatar(Context context, String channelId) {
        return PreferencesUtils.getString(context, SP_COMMON, "KEY_CHANNEL_AVATAR_" + channelId, "");
    }

    public static void setChannelAvatar(Context context, String channelId, String mediaId) {
        PreferencesUtils.putString(context, SP_COMMON, "KEY_CHANNEL_AVATAR_" + channelId, mediaId);
    }

    /** The language the user writes a session's messages into (its short name); "" when none was chosen. */
    public static String getTextToTextTranslateLanguageSettingBySession(Context context, String sessionId) {
        return PreferencesUtils.getString(context, SP_COMMON, "KEY_WRITE_TRANSLATION_" + sessionId, "");
    }

    public static void setTextToTextTranslateLanguageSettingBySession(Context context, String sessionId, String langShortName) {
        PreferencesUtils.putString(context, SP_COMMON, "KEY_WRITE_TRANSLATION_" + sessionId, langShortName);
    }
}
