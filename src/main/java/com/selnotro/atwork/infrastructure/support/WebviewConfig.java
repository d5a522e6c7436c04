package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/** The web pages' engine: whether the X5 engine comes before the system WebView. */
public class WebviewConfig extends BaseConfig {

    private boolean priorSdkCoreX5 = false;

    @Override
    public void parse() {
        priorSdkCoreX5 = BeeWorks.getInstance().config.priorSdkCoreX5;
    }

    /** Shared pages' titles and covers are fetched from the server rather than read off the page. */
    public boolean isNeedFetchInfoFromRemote() {
        return false;
    }

    /** The page's close button is an icon (else a text). */
    public boolean isCloseImageBtn() {
        return false;
    }

    public boolean isAlwaysShowClose() {
        return false;
    }

    public boolean isAlwaysHideClose() {
        return false;
    }

    public boolean isPriorSdkCoreX5() {
        return priorSdkCoreX5;
    }
}
