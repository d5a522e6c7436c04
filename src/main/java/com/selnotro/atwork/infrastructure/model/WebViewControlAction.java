package com.selnotro.atwork.infrastructure.model;

import java.io.Serializable;

/** What a web page screen opens: the address, and whether it offers sharing the page. */
public class WebViewControlAction implements Serializable {

    public String mUrl = "";

    public boolean mNeedShare = true;

    public static WebViewControlAction newAction() {
        return new WebViewControlAction();
    }

    public WebViewControlAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public WebViewControlAction setNeedShare(boolean needShare) {
        mNeedShare = needShare;
        return this;
    }
}
