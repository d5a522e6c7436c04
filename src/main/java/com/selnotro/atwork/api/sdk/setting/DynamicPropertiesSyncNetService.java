package com.selnotro.atwork.api.sdk.setting;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;

/** The server's settings for this app, asked for before and after a login (no user needed). */
public class DynamicPropertiesSyncNetService {

    private static final DynamicPropertiesSyncNetService INSTANCE = new DynamicPropertiesSyncNetService();

    public static DynamicPropertiesSyncNetService getInstance() {
        return INSTANCE;
    }

    /**
     * The settings of the domain on the server at apiUrl, for the app with this package name; the
     * answer text holds {@code GlobalSettings} as its result.
     */
    public HttpResult getDomainSettings(Context context, String packageName, String apiUrl, String domainId) {
        String url = String.format(UrlConstantManager.getInstance().getDomainSettingsUrl(apiUrl), domainId, packageName);
        return HttpURLConnectionComponent.getInstance().getHttpWithoutDeviceSecretRetry(url, null, null);
    }
}
