package com.selnotro.atwork.infrastructure.model.app;

import java.io.Serializable;

/** A bundle of an app (its main one opens it): whether the biometric lock guards it. */
public class AppBundles implements Serializable {

    public String appId = "";

    public boolean isNeedBioAuthProtect;

    public String mBundleId = "";

    public String mOrgId = "";

    public String mDomainId = "";

    public String mTitle = "";

    public String getDomainId() {
        return mDomainId;
    }

    /** The bundle's name (in the language the server gave it). */
    public String getTitleI18n(android.content.Context context) {
        return mTitle;
    }

    public boolean isNeedBioAuthProtect() {
        return isNeedBioAuthProtect;
    }
}
