package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The dropbox settings of each source (a discussion's file space), fetched from the server and kept as answered. */
public class DropboxConfigManager {

    private static final DropboxConfigManager INSTANCE = new DropboxConfigManager();

    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public static DropboxConfigManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the source's dropbox settings in the background (GET dropboxes/<id>/config); a failure keeps the last ones. */
    public void syncGetDropboxConfigBySourceId(Context context, String sourceId) {
        String url = UrlConstantManager.getInstance().verifyW6sApiUrl() + "dropboxes/" + sourceId + "/config?access_token="
                + LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        new Thread(() -> {
            HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url, null, null);
            if (result.isNetSuccess() && result.result != null) {
                configs.put(sourceId, result.result);
            }
        }, "dropbox-config").start();
    }
}
