package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ open SDK's client (not served): made for an app id, it takes the results
 * QQ hands back to the screen that shared and keeps the last one (there is no QQ here to answer).
 */
public class Tencent {

    private final String mAppId;

    private Intent mLastResult;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        mLastResult = data;
        return data != null;
    }
}
