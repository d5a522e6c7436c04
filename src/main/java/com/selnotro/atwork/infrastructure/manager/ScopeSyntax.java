package com.selnotro.atwork.infrastructure.manager;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.w6s.W6sKt;

/**
 * Whom a domain setting applies to: empty, "all" or "*" is everyone; else a comma-separated list of
 * user ids and device ids, which holds the current user or this device.
 */
public final class ScopeSyntax {

    private ScopeSyntax() {
    }

    public static boolean inScope(String scope) {
        if (TextUtils.isEmpty(scope) || "all".equalsIgnoreCase(scope.trim()) || "*".equals(scope.trim())) {
            return true;
        }
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        String deviceId = AtworkConfig.getDeviceId();
        for (String entry : scope.split(",")) {
            String item = entry.trim();
            if (!item.isEmpty() && (item.equals(userId) || item.equals(deviceId))) {
                return true;
            }
        }
        return false;
    }
}
