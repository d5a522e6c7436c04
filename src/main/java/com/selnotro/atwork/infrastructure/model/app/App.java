package com.selnotro.atwork.infrastructure.model.app;

import java.io.Serializable;

/** An app of the organisation, with its main bundle. */
public class App implements Serializable {

    public String appId = "";

    public String orgId = "";

    public AppBundles mainBundle;

    public AppBundles getMainBundle() {
        return mainBundle;
    }
}
