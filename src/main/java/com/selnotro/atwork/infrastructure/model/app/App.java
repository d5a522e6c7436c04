package com.selnotro.atwork.infrastructure.model.app;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An app of the organisation, with its main bundle. */
public class App implements Serializable {

    @SerializedName("app_id")
    public String appId = "";

    public String orgId = "";

    public AppBundles mainBundle;

    @SerializedName("org_id")
    public String mOrgId = "";

    public String mDomainId = "";

    @SerializedName("name")
    public String mTitle = "";

    @SerializedName("avatar")
    public String avatar = "";

    /** A shortcut app: the admin installs it for everyone, its subscription is forced. */
    @SerializedName("shortcut")
    public boolean isShortCut;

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
