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

    public static PersonalShareInfo getInstance() {
        return INSTANCE;
    }

    /** The preferences file of the given user, or of the logged-in user when userId is null. */
    protected String spName(Context context, String userId) {
        String id = userId != null ? userId : LoginUserInfo.getInstance().getLoginUserId(context);
        return "sp_personal_" + (id == null ? "" : id);
    }

    public String getCurrentOrg(Context context) {
        return PreferencesUtils.getString(context, spName(context, null), KEY_CURRENT_ORG, "");
    }

    public void setCurrentOrg(Context context, String orgCode) {
        PreferencesUtils.putString(context, spName(context, null), KEY_CURRENT_ORG, orgCode);
    }

    /** Whether web pages show their floating close and drawer buttons: 1 shows them. */
    public int getWebviewFloatActionSetting(Context context) {
        return PreferencesUtils.getInt(context, spName(context, null), KEY_WEBVIEW_FLOAT_ACTION, 0);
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

    /** Drops the logged-in user's settings. */
    public void clear() {
        Context context = W6sKt.getCtxApp();
        PreferencesUtils.clear(context, spName(context, null));
    }
}
