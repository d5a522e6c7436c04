package com.selnotro.atwork.infrastructure.shared.dev;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server configurations the developer screens saved, each a BeeWorks JSON under a label, and
 * the label in use (the app loads that one in place of the bundled config).
 */
public class BeeWorksTestApiData {

    public static final String DEFAULT_KEY = "default";

    private static final String SP_TEST_API = "sp_beeworks_test_api";
    private static final String KEY_CURRENT = "KEY_CURRENT_TEST_API";
    private static final String PREFIX_DATA = "TEST_API_";

    private static final BeeWorksTestApiData INSTANCE = new BeeWorksTestApiData();

    public static BeeWorksTestApiData getInstance() {
        return INSTANCE;
    }

    /** The label in use; null when the bundled config is. */
    public String getCurrentTestApiDataKey(Context context) {
        return PreferencesUtils.getString(context, SP_TEST_API, KEY_CURRENT);
    }

    /** The label in use, "default" for the bundled config. */
    public String getCurrentTestApiDataKeyShow(Context context) {
        String key = getCurrentTestApiDataKey(context);
        return TextUtils.isEmpty(key) ? DEFAULT_KEY : key;
    }

    public void setCurrentTestApiDataKey(Context context, String label) {
        PreferencesUtils.putString(context, SP_TEST_API, KEY_CURRENT, label);
    }

    /** The saved labels. */
    public List<String> getTestApiKeyList(Context context) {
        List<String> labels = new ArrayList<>();
        for (Map.Entry<String, ?> entry : PreferencesUtils.getAll(context, SP_TEST_API).entrySet()) {
            if (entry.getKey().startsWith(PREFIX_DATA)) {
                labels.add(entry.getKey().substring(PREFIX_DATA.length()));
            }
        }
        return labels;
    }

    /** The config saved under the label; null when none. */
    public String getBeeWorksTestApiData(Context context, String label) {
        return PreferencesUtils.getString(context, SP_TEST_API, PREFIX_DATA + label);
    }

    /** The config of the label in use; null when the bundled one is used. */
    public String getCurrentBeeWorksTestApiData(Context context) {
        String key = getCurrentTestApiDataKey(context);
        return TextUtils.isEmpty(key) ? null : getBeeWorksTestApiData(context, key);
    }

    /** Saves the config under the label, which becomes the one in use. */
    public void setBeeWorksTestApiData(Context context, String label, String beeworksJson) {
        PreferencesUtils.putString(context, SP_TEST_API, PREFIX_DATA + label, beeworksJson);
        setCurrentTestApiDataKey(context, label);
    }

    public void removeBeeWorksTestApiData(Context context, String label) {
        PreferencesUtils.remove(context, SP_TEST_API, PREFIX_DATA + label);
        if (label.equals(getCurrentTestApiDataKey(context))) {
            PreferencesUtils.remove(context, SP_TEST_API, KEY_CURRENT);
        }
    }

    /** Forgets every saved config: the bundled one is used again. */
    public void clearBeeWorksTestApiData(Context context) {
        PreferencesUtils.clear(context, SP_TEST_API);
    }
}
