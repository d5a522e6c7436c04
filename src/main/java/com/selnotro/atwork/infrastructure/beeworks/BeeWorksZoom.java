package com.selnotro.atwork.infrastructure.beeworks;

/** Zoom meetings: on or off, the SDK's app key and domain, and the meeting detail page. */
public class BeeWorksZoom {

    public boolean enabled = false;
    public String appKey = "";
    public String domain = "";
    public String detailUrl = "";
}
