package com.selnotro.atwork.utils;

import android.content.Context;

import com.w6s.W6sKt;

/** Image resources by name. */
public class ImageViewUtil {

    /** The drawable (else mipmap) of the app with this name, -1 when there is none. */
    public static int getResourceInt(String name) {
        Context context = W6sKt.getCtxApp();
        int res = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (res == 0) {
            res = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return res == 0 ? -1 : res;
    }
}
