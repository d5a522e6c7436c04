/*
 * Copies the meeting block from the app config singleton into four public fields, turning a
 * missing block or missing values into false or empty strings; isUrlEnabled combines two of them.
 */
package com.selnotro.atwork.infrastructure.support;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksZoom;

public class ZoomConfig extends BaseConfig {

    public boolean enabled = false;
    public String appKey = "";
    public String domain = "";
    public String detailUrl = "";

    @Override
    public void parse() {
        BeeWorksZoom zoom = BeeWorks.getInstance().config.beeWorksZoom;
        enabled = zoom != null && zoom.enabled;
        appKey = zoom == null || zoom.appKey == null ? "" : zoom.appKey;
        domain = zoom == null || zoom.domain == null ? "" : zoom.domain;
        detailUrl = zoom == null || zoom.detailUrl == null ? "" : zoom.detailUrl;
    }

    /** Meetings open as the detail web page when one is configured. */
    public boolean isUrlEnabled() {
        // TextUtils.isEmpty treats null and "" alike, so a switched-on block with no detail URL
        // still gives false.
        return enabled && !TextUtils.isEmpty(detailUrl);
    }
}
