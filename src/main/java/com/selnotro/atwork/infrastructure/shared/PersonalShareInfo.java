package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.w6s.W6sKt;

/** Settings of the logged-in user: one preferences file per user id. */
public class PersonalShareInfo {

    private static final PersonalShareInfo INSTANCE = new PersonalShareInfo();

    private static final String KEY_CURRENT_ORG = "KEY_CURRENT_ORG";
    private static final String KEY_RESET_MODE = "KEY_RESET_MODE";
    private static final String KEY_WEBVIEW_FLOAT_ACTION = "KEY_WEBVIEW_FLOAT_ACTION";
    private static final String KEY_SYSTEM_PERMISSION_REQUEST_TIME = "KEY_SYSTEM_PERMISSION_REQUEST_TIME_";
    private static final String KEY_USER_CLASSIFIED_LEVEL = "KEY_USER_CLASSIFIED_LEVEL";
    private static final String KEY_CHAT_FILE_WHITELIST = "KEY_CHAT_FILE_WHITELIST";
    private static final String KEY_RECEIVE_IMAGE_SETTINGS = "KEY_RECEIVE_IMAGE_SETTINGS";
    private static final String KEY_COMMUNITY_EXPIRED_REMIND_TIME = "KEY_COMMUNITY_EXPIRED_REMIND_TIME";

    private static final String KEY_ANONYMITY_CLEAR_MESSAGE_TIME = "KEY_ANONYMITY_CLEAR_MESSAGE_TIME";

    public static PersonalShareInfo getInstance() {
        return INSTANCE;
    }

    /** The preferences file of the given user, or of the logged-in user when userId is null. */
    protected String spName(Context context, String userId) {
        String id = userId != null ? userId : LoginUserInfo.getInstance().getLoginUserId(context);
        return "sp_personal_" + (id == null ? "" : id);
    }

    /** When each anonymous chat's messages were last cleared, by session id; null when none was. */
    public java.util.HashMap<String, Long> getAnonymityClearMessageTime(Context context) {
        String json = PreferencesUtils.getString(context, spName(context, null), KEY_ANONYMITY_CLEAR_MESSAGE_TIME, "");
        return json.isEmpty() ? null : new com.google.gson.Gson().fromJson(json,
                new com.google.gson.reflect.TypeToken<java.util.HashMap<String, Long>>() { }.getType());
    }

    public void setAnonymityClearMessageTime(Context context, java.util.HashMap<String, Long> times) {
        PreferencesUtils.putString(context, spName(context, null), KEY_ANONYMITY_CLEAR_MESSAGE_TIME, new com.google.gson.Gson().toJson(times));
    }

    /** The user's classification level: a classified message above it is hidden from the user. */
    public int getUserClassifiedLevel(Context context) {
        return PreferencesUtils.getInt(context, spName(context, null), KEY_USER_CLASSIFIED_LEVEL, 0);
    }

    /** Whether the user is on the domain's whitelist for chat files: no file permission rule applies. */
    public boolean isChatFileInWhitelist(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_CHAT_FILE_WHITELIST, false);
    }

    /** The domain's picture-receiving rules as last synced (their text), to tell when they change. */
    public String getReceiveImageSettings(Context context) {
        return PreferencesUtils.getString(context, spName(context, null), KEY_RECEIVE_IMAGE_SETTINGS, "");
    }

    public void setReceiveImageSettings(Context context, String settings) {
        PreferencesUtils.putString(context, spName(context, null), KEY_RECEIVE_IMAGE_SETTINGS, settings);
    }

    public String getCurrentOrg(Context context) {
        return PreferencesUtils.getString(context, spName(context, null), KEY_CURRENT_ORG, "");
    }

    /** The refresh mark of the source's dropbox as last listed; "" before its first listing. */
    public String getDropboxRefreshId(Context context, String sourceId) {
        return PreferencesUtils.getString(context, spName(context, null), "dropbox_refresh_id_" + sourceId, "");
    }

    public void setCurrentOrg(Context context, String orgCode) {
        PreferencesUtils.putString(context, spName(context, null), KEY_CURRENT_ORG, orgCode);
    }

    /** The docs centre's transfer list has news (its entry shows a dot until it is opened). */
    public boolean getDocTransferNotice(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), "KEY_DOC_TRANSFER_NOTICE", false);
    }

    public void setDocTransferNotice(Context context, boolean notice) {
        PreferencesUtils.putBoolean(context, spName(context, null), "KEY_DOC_TRANSFER_NOTICE", notice);
    }

    /** The organisation lets its members make share spaces of their own. */
    public boolean getDocCustomerVolumeEnable(Context context, String orgCode) {
        return PreferencesUtils.getBoolean(context, spName(context, null), "KEY_DOC_CUSTOMER_VOLUME_" + orgCode, false);
    }

    public void setDocCustomerVolumeEnable(Context context, String orgCode, boolean enable) {
        PreferencesUtils.putBoolean(context, spName(context, null), "KEY_DOC_CUSTOMER_VOLUME_" + orgCode, enable);
    }

    /** Whether web pages show their floating close and drawer buttons: 1 shows them. */
    public int getWebviewFloatActionSetting(Context context) {
        return PreferencesUtils.getInt(context, spName(context, null), KEY_WEBVIEW_FLOAT_ACTION, 0);
    }

    /** The watermark all web pages show, as JSON (see WebviewWaterMarkUtils); empty when none. */
    public String getWebViewWaterMarkData(Context context) {
        return PreferencesUtils.getString(context, spName(context, null), "KEY_WEBVIEW_WATERMARK", "");
    }

    public void setWebviewFloatActionSetting(Context context, int setting) {
        PreferencesUtils.putInt(context, spName(context, null), KEY_WEBVIEW_FLOAT_ACTION, setting);
    }

    public int getResetMode(Context context) {
        return PreferencesUtils.getInt(context, spName(context, null), KEY_RESET_MODE, 0);
    }

    public void setResetMode(Context context, int mode) {
        PreferencesUtils.putInt(context, spName(context, null), KEY_RESET_MODE, mode);
    }

    /** When the permission was last asked for, 0 if never. */
    public long getSystemPermissionRequestTime(Context context, String userId, String permission) {
        return PreferencesUtils.getLong(context, spName(context, userId), KEY_SYSTEM_PERMISSION_REQUEST_TIME + permission, 0L);
    }

    public void setSystemPermissionRequestTime(Context context, String userId, String permission) {
        PreferencesUtils.putLong(context, spName(context, userId), KEY_SYSTEM_PERMISSION_REQUEST_TIME + permission, System.currentTimeMillis());
    }

    /** When the trial's expiry was last told, -1 if never. */
    public long getCommunityExpiredRemindTime(Context context) {
        return PreferencesUtils.getLong(context, spName(context, null), KEY_COMMUNITY_EXPIRED_REMIND_TIME, -1L);
    }

    public void setCommunityExpiredRemindTime(Context context, long time) {
        PreferencesUtils.putLong(context, spName(context, null), KEY_COMMUNITY_EXPIRED_REMIND_TIME, time);
    }

    /** Drops the logged-in user's settings. */
    public void clear() {
        Context context = W6sKt.getCtxApp();
        PreferencesUtils.clear(context, spName(context, null));
    }

    // ---- login, second factor and biometric protection

    private static final String KEY_PC_ONLINE = "KEY_PC_ONLINE";
    private static final String KEY_DEVICE_ONLINE_MUTE_MODE = "KEY_DEVICE_ONLINE_MUTE_MODE";
    private static final String KEY_MULTI_AUTH = "KEY_MULTI_AUTH";
    private static final String KEY_MULTI_AUTH_PERIOD = "KEY_MULTI_AUTH_PERIOD";
    private static final String KEY_MULTI_AUTH_IP_PERIOD = "KEY_MULTI_AUTH_IP_PERIOD";
    private static final String KEY_MULTI_FINGER_PRINT_SETTING = "KEY_MULTI_FINGER_PRINT_SETTING";
    private static final String KEY_FINGER_PRINT_BOUND_KEY = "KEY_FINGER_PRINT_BOUND_KEY";
    private static final String KEY_BIO_PROTECT_SETTING = "KEY_BIO_PROTECT_SETTING";
    private static final String KEY_BIO_PROTECT_ITEMS = "KEY_BIO_PROTECT_ITEMS";
    private static final String KEY_BIO_DURATION = "KEY_BIO_DURATION";
    private static final String KEY_FINGER_PRINT_LOCK = "KEY_FINGER_PRINT_LOCK";
    private static final String KEY_LOCK_CODE_SETTING = "KEY_LOCK_CODE_SETTING";
    private static final String KEY_GESTURE_FAIL_COUNT = "KEY_GESTURE_FAIL_COUNT";
    private static final String KEY_LOCK_CODE = "KEY_LOCK_CODE";
    private static final String KEY_IGNORE_LOCK_CODE = "KEY_IGNORE_LOCK_CODE";
    private static final String KEY_NOTICED_SET_BIO_AUTH = "KEY_NOTICED_SET_BIO_AUTH";

    /** The user's PC client is online (the IM server says so). */
    public boolean isPCOnline(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_PC_ONLINE, false);
    }

    /** While the PC is online, this device is to stay silent. */
    public boolean isDeviceOnlineMuteMode(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_DEVICE_ONLINE_MUTE_MODE, false);
    }

    public void setDeviceOnlineMuteMode(Context context, boolean mute) {
        PreferencesUtils.putBoolean(context, spName(context, null), KEY_DEVICE_ONLINE_MUTE_MODE, mute);
    }

    /** This device has passed the new-device second factor. */
    public boolean getMultiAuth(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_MULTI_AUTH, false);
    }

    public void setMultiAuth(Context context, boolean passed) {
        PreferencesUtils.putBoolean(context, spName(context, null), KEY_MULTI_AUTH, passed);
    }

    /** When the periodic second factor last passed (or the period began), 0 if never. */
    public long getMultiAuthPeriod(Context context) {
        return PreferencesUtils.getLong(context, spName(context, null), KEY_MULTI_AUTH_PERIOD, 0L);
    }

    public void setMultiAuthPeriod(Context context, long time) {
        PreferencesUtils.putLong(context, spName(context, null), KEY_MULTI_AUTH_PERIOD, time);
    }

    /** When the outside-network second factor last passed (or the period began), 0 if never. */
    public long getMultiAuthIpPeriod(Context context) {
        return PreferencesUtils.getLong(context, spName(context, null), KEY_MULTI_AUTH_IP_PERIOD, 0L);
    }

    public void setMultiAuthIpPeriod(Context context, long time) {
        PreferencesUtils.putLong(context, spName(context, null), KEY_MULTI_AUTH_IP_PERIOD, time);
    }

    /** The user takes the second factor by fingerprint. */
    public boolean getMultiFingerPrintSetting(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_MULTI_FINGER_PRINT_SETTING, false);
    }

    public void setMultiFingerPrintSetting(Context context, boolean on) {
        PreferencesUtils.putBoolean(context, spName(context, null), KEY_MULTI_FINGER_PRINT_SETTING, on);
    }

    /** The keystore alias of the key bound to the enrolled fingerprints. */
    public String getFingerPrintBoundKeyValue(Context context) {
        return PreferencesUtils.getString(context, spName(context, null), KEY_FINGER_PRINT_BOUND_KEY, "");
    }

    public void setFingerPrintBoundKeyValue(Context context, String alias) {
        PreferencesUtils.putString(context, spName(context, null), KEY_FINGER_PRINT_BOUND_KEY, alias);
    }

    /** What biometric protection guards (BiometricAuthenticationProtectSettingType's value). */
    public int getBiometricAuthenticationProtectSetting(Context context) {
        return PreferencesUtils.getInt(context, spName(context, null), KEY_BIO_PROTECT_SETTING, 0);
    }

    public void setBiometricAuthenticationProtectSetting(Context context, int setting) {
        PreferencesUtils.putInt(context, spName(context, null), KEY_BIO_PROTECT_SETTING, setting);
    }

    /** The protected areas, comma-separated. */
    public String getBiometricAuthenticationProtectItems(Context context) {
        return PreferencesUtils.getString(context, spName(context, null), KEY_BIO_PROTECT_ITEMS, "");
    }

    public void setBiometricAuthenticationProtectItems(Context context, String items) {
        PreferencesUtils.putString(context, spName(context, null), KEY_BIO_PROTECT_ITEMS, items);
    }

    /** How long (ms) an unlock holds before the lock is due again. */
    public long getBiometricAuthenticationDuration(Context context) {
        return PreferencesUtils.getLong(context, spName(context, null), KEY_BIO_DURATION, 60 * 1000L);
    }

    /** The fingerprint lock is on. */
    public boolean getFingerPrintLockSetting(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_FINGER_PRINT_LOCK, false);
    }

    public void setFingerPrintLockSetting(Context context, boolean on) {
        PreferencesUtils.putBoolean(context, spName(context, null), KEY_FINGER_PRINT_LOCK, on);
    }

    /** The built-in gesture lock is on. */
    public boolean getLockCodeSetting(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_LOCK_CODE_SETTING, false);
    }

    public void setLockCodeSetting(Context context, boolean on) {
        PreferencesUtils.putBoolean(context, spName(context, null), KEY_LOCK_CODE_SETTING, on);
    }

    /** The gesture lock's code, as its SHA-256 digest. */
    public String getLockCode(Context context) {
        return PreferencesUtils.getString(context, spName(context, null), KEY_LOCK_CODE, "");
    }

    public void setLockCode(Context context, String codeDigest) {
        PreferencesUtils.putString(context, spName(context, null), KEY_LOCK_CODE, codeDigest);
    }

    public int getGestureCodeLockFailContinuousCount(Context context) {
        return PreferencesUtils.getInt(context, spName(context, null), KEY_GESTURE_FAIL_COUNT, 0);
    }

    public void setGestureCodeLockFailContinuousCount(Context context, int count) {
        PreferencesUtils.putInt(context, spName(context, null), KEY_GESTURE_FAIL_COUNT, count);
    }

    /** The user dismissed the prompt to set up a lock. */
    public boolean getIgnoreLockCode(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_IGNORE_LOCK_CODE, false);
    }

    public void setIgnoreLockCode(Context context, boolean ignore) {
        PreferencesUtils.putBoolean(context, spName(context, null), KEY_IGNORE_LOCK_CODE, ignore);
    }

    public boolean isNoticedToSetBiometricAuthentication(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_NOTICED_SET_BIO_AUTH, false);
    }

    public void setNoticedToSetBiometricAuthentication(Context context, boolean noticed) {
        PreferencesUtils.putBoolean(context, spName(context, null), KEY_NOTICED_SET_BIO_AUTH, noticed);
    }

    /** The time of the latest message received (of one session when sessionId is given), which offline pulls start from. */
    public void setLatestMessageTime(Context context, long time, String sessionId) {
        PreferencesUtils.putLong(context, spName(context, null), "KEY_LATEST_MESSAGE_TIME" + (sessionId == null ? "" : "_" + sessionId), time);
    }

    public long getLatestMessageTime(Context context) {
        return PreferencesUtils.getLong(context, spName(context, null), "KEY_LATEST_MESSAGE_TIME", -1L);
    }

    /** New-message notices are on (on unless turned off); the IM endpoint also enables pushes by it. */
    public boolean getSettingNotice(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), "KEY_SETTING_NOTICE", true);
    }

    /** Notices show the message's content (on unless turned off). */
    public boolean getSettingShowDetails(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), "KEY_SETTING_SHOW_DETAILS", true);
    }

    private static final String KEY_OPEN_ROBOT = "KEY_OPEN_ROBOT";
    private static final String KEY_OPEN_ROBOT_CLICK = "KEY_OPEN_ROBOT_CLICK";

    /** The user keeps the voice assistant on (on unless turned off). */
    public boolean getOpenRobot(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_OPEN_ROBOT, true);
    }

    /** The user keeps the voice assistant's entry to tap (on unless turned off). */
    public boolean getOpenRobotClick(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), KEY_OPEN_ROBOT_CLICK, true);
    }

    /** A notice vibrates, and sounds (each on unless turned off). */
    public boolean getSettingVibrate(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), "KEY_SETTING_VIBRATE", true);
    }

    public boolean getSettingVoice(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context, null), "KEY_SETTING_VOICE", true);
    }

}
