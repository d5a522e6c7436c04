package com.selnotro.atwork.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.w6s.W6sKt;

import java.util.List;

/**
 * How ImageDisplayHelper shows an image: the resources to try in order ("iconfont://", "icf://",
 * "inner://", "mediaId://", "http(s)://", "file://", "assets://"), its size and colours.
 */
public class DisplayInfo {

    public List<String> resources;

    /** Square size in px; -1 when unset. */
    public float sizePx = -1f;

    public DisplayImageOptions imageLoaderOptions;

    public Integer tintColorRes;
    public Integer tintColorInt;
    public Integer iconfontBgColorRes;
    public Integer iconfontBgColorInt;
    public Integer iconfontPaddingPx;
    public Integer iconfontCornerRadius;
    public Integer iconOffsetXPx;
    public Integer iconOffsetYPx;

    /** The image shown first (a drawable or mipmap resource); an icon-font string resource and its colour. */
    public Integer placeHolder;
    public Integer asResource;
    public Integer asResourceColor;

    /** An icon-font icon by its string resource, shown as "icf://<id>". */
    public void setIconfontRes(Integer iconfontRes) {
        resources = java.util.Collections.singletonList("icf://" + iconfontRes);
    }

    public Integer getIconfontRes() {
        String first = resources == null || resources.isEmpty() ? "" : resources.get(0);
        return first.startsWith("icf://") ? Integer.valueOf(first.substring(6)) : null;
    }

    /** A drawable or mipmap resource, shown when the icon-font icon is not. */
    public void setIconRes(int iconRes) {
        placeHolder = iconRes;
    }

    public void setTintColorInt(int tintColorInt) {
        this.tintColorInt = tintColorInt;
    }

    public void setSizeDp(float sizeDp) {
        sizePx = sizeDp * W6sKt.getCtxApp().getResources().getDisplayMetrics().density;
    }
}
