/*
 * Keeps two tab configurations in one preferences file: the server's copy as a mapped object and
 * the user's ordering as raw JSON text that is parsed on read.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.main.MainTabData;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * The main screen's tabs kept on the device: the server's last answer, and the order the user
 * last gave them (JSON of the same shape).
 */
public final class MainTabsShareInfo {

    private static final String SP_MAIN_TABS = "sp_main_tabs";
    private static final String KEY_MAIN_TABS = "KEY_MAIN_TABS";
    private static final String KEY_MAIN_TABS_SORT = "KEY_MAIN_TABS_SORT";

    private MainTabsShareInfo() {
    }

    public static MainTabData getMainTabsData(Context context) {
        return PreferencesUtils.getObject(context, SP_MAIN_TABS, KEY_MAIN_TABS, MainTabData.class);
    }

    public static void setMainTabsData(Context context, MainTabData data) {
        PreferencesUtils.putObject(context, SP_MAIN_TABS, KEY_MAIN_TABS, data);
    }

    public static MainTabData getMainTabsSortData(Context context) {
        // The default of null tells an unset sort apart from stored text, and only stored text is
        // handed to JsonUtil to parse.
        String json = PreferencesUtils.getString(context, SP_MAIN_TABS, KEY_MAIN_TABS_SORT, null);
        return json == null ? null : JsonUtil.fromJson(json, MainTabData.class);
    }

    /**
     * Stores the text unparsed; it must be JSON of MainTabData's shape for getMainTabsSortData to
     * read it back.
     */
    public static void setMainTabsSortData(Context context, String json) {
        PreferencesUtils.putString(context, SP_MAIN_TABS, KEY_MAIN_TABS_SORT, json);
    }

    /**
     * Wipes both the server copy and the user's ordering.
     */
    public static void clear(Context context) {
        PreferencesUtils.clear(context, SP_MAIN_TABS);
    }
}
