package com.selnotro.atwork.infrastructure.model.app;

import java.io.Serializable;

/** An app of the organisation, with its main bundle. */
public class App implements Serializable {

    public String appId = "";

    public String orgId = "";

    public AppBundles mainBundle;

    public String mOrgId = "";

    public String mDomainId = "";

    public String mTitle = "";

    /** The organisation marked the app not editable: its session can't be deleted. */
    public boolean isNotEditable;

    public String getId() {
        return appId;
    }

    public String getDomainId() {
        return mDomainId;
    }

    /** The app's name (in the language the server gave it). */
    public String getTitleI18n(android.content.Context context) {
        return mTitle;
    }

    public AppBundles getMainBundle() {
        return mainBundle;
    }
}
