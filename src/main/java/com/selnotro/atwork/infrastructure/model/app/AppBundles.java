package com.selnotro.atwork.infrastructure.model.app;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A bundle of an app (its main one opens it): whether the biometric lock guards it. */
public class AppBundles implements Serializable {

    public String appId = "";

    public boolean isNeedBioAuthProtect;

    @SerializedName("bundle_id")
    public String mBundleId = "";

    public String mOrgId = "";

    public String mDomainId = "";

    @SerializedName("name")
    public String mTitle = "";

    public String getDomainId() {
        return mDomainId;
    }

    /** The bundle's name (in the language the server gave it). */
    public String getTitleI18n(android.content.Context context) {
        return mTitle;
    }

    public String mIcon = "";

    public String mBundleName = "";

    /** As App.mType: "light", "native" or "service". */
    public String mType = "";

    /** As App.mAppAccessType. */
    public int mAppAccessType = 1;

    public boolean mIsAppInstalled;

    @SerializedName("url")
    public String mUrl = "";

    /** A bundle standing for a bot that has no app of its own. */
    public boolean mBotIncompleteSubstitute;

    public void setBotIncompleteSubstitute() {
        mBotIncompleteSubstitute = true;
    }

    public boolean isLightAppBundle() {
        return "light".equals(mType);
    }

    /** Gives each of the app's bundles the app's own data (id, organisation, type, the user's access); the first is its main bundle. */
    public static void wrapAppBundleData(App app) {
        for (AppBundles bundle : app.mBundles) {
            bundle.appId = app.appId;
            bundle.mOrgId = app.mOrgId;
            bundle.mDomainId = app.mDomainId;
            bundle.mType = app.mType;
            bundle.mAppAccessType = app.mAppAccessType;
            bundle.mIsAppInstalled = app.mIsAppInstalled;
            bundle.mIcon = app.avatar;
            if (bundle.mTitle == null || bundle.mTitle.isEmpty()) {
                bundle.mTitle = app.mTitle;
            }
        }
        if (!app.mBundles.isEmpty()) {
            app.mainBundle = app.mBundles.get(0);
        }
    }

    public boolean isNeedBioAuthProtect() {
        return isNeedBioAuthProtect;
    }
}
