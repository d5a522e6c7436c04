package com.selnotro.atwork.infrastructure.utils.rom;

import android.os.Build;

import java.util.Locale;

/** The phone maker's ROM, as far as its own push channel goes. */
public final class RomUtil {

    private RomUtil() {
    }

    /**
     * The vendor push channel of this ROM ("huawei", "honor", "xiaomi", "oppo", "vivo", "meizu"),
     * "" on a ROM without one.
     */
    public static String getRomChannel() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String[] channels = {"huawei", "honor", "xiaomi", "oppo", "vivo", "meizu"};
        for (String channel : channels) {
            if (maker.contains(channel)) {
                return channel;
            }
        }
        if (maker.contains("redmi")) {
            return "xiaomi";
        }
        return "";
    }

    /** The push token this ROM's push channel gave the app ("" before it gave one). */
    public static String getPushTokenByRom(android.content.Context context) {
        String token = com.velbevan.workplus.notification.UpsManager.UpsInstance.getInstance().getPushToken();
        return token == null ? "" : token;
    }
}
