package com.velbevan.webview;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;


/** The Chromium major versions of the two web engines (the system's 0 where it has none). */
public final class SdkEngine {

    /** The Chromium line the X5 core of the served tbssdk is built on. */
    private static final int X5_CORE_CHROMIUM_MAJOR_VERSION = 89;

    private SdkEngine() {
    }

    public static int getSystemWebViewChromiumMajorVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return 0;
        }
        PackageInfo info = WebView.getCurrentWebViewPackage();
        return info == null ? 0 : majorOf(info.versionName);
    }

    public static int getX5WebViewChromiumMajorVersion() {
        return X5_CORE_CHROMIUM_MAJOR_VERSION;
    }

    static int majorOf(String versionName) {
        if (versionName == null) {
            return 0;
        }
        int end = 0;
        while (end < versionName.length() && Character.isDigit(versionName.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(versionName.substring(0, end));
    }
}
