package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/** The web pages' engine: whether the X5 engine comes before the system WebView. */
public class WebviewConfig extends BaseConfig {

    private boolean priorSdkCoreX5 = false;

    @Override
    public void parse() {
        priorSdkCoreX5 = BeeWorks.getInstance().config.priorSdkCoreX5;
    }

    public boolean isPriorSdkCoreX5() {
        return priorSdkCoreX5;
    }
}
