package com.selnotro.atwork.infrastructure.model.app;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An app of the organisation, with its main bundle. */
public class App implements Serializable {

    @SerializedName("app_id")
    public String appId = "";

    /** The app's pushes are folded together (its service chat starts muted). */
    public boolean mPushCollapsed;

    public String orgId = "";

    public AppBundles mainBundle;

    @SerializedName("org_id")
    public String mOrgId = "";

    public String mDomainId = "";

    @SerializedName("name")
    public String mTitle = "";

    /** The organisation marked the app not editable: its session can't be deleted. */
    public boolean isNotEditable;
    @SerializedName("avatar")
    public String avatar = "";

    /** A shortcut app: the admin installs it for everyone, its subscription is forced. */
    @SerializedName("shortcut")
    public boolean isShortCut;

    /** "light" (a web app), "native" or "service" (a service account). */
    @SerializedName("type")
    public String mType = "";

    /** 1: the user may open it; -1: access must be applied for; 0: the application waits for approval. */
    @SerializedName("access_type")
    public int mAppAccessType = 1;

    @SerializedName("installed")
    public boolean mIsAppInstalled;

    @SerializedName("bundle_id")
    public String mBundleId = "";

    @SerializedName("intro")
    public String mIntro = "";

    /** The address a light app opens. */
    @SerializedName("url")
    public String mUrl = "";

    public String mAppPinYin;

    public String mAppInitial;

    public String mAppEnName;

    /** 1: a component of another app, not listed on its own. */
    @SerializedName("component_mode")
    public int mComponentMode;

    @SerializedName("show_in_market")
    public boolean isShowInMarket = true;

    @SerializedName("bundles")
    public java.util.List<AppBundles> mBundles = new java.util.ArrayList<>();

    public java.util.List<AppBundles> mBetaBundles = new java.util.ArrayList<>();

    /** The app's settings, e.g. whether an access application needs a reason. */
    @SerializedName("general_settings")
    public AppGeneralSettings generalSettings;

    @SerializedName("install_count")
    public int mInstallCount;

    /** The kinds of app that callers look a kept app up by. */
    public enum Type {
        SERVICE("service");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    public String getMAppId() {
        return appId;
    }

    public boolean getMInstalled() {
        return mIsAppInstalled;
    }

    public void setMInstalled(boolean installed) {
        mIsAppInstalled = installed;
    }

    /** The user applied for the app and waits for the admin's approval. */
    public boolean getMIsApplying() {
        return mAppAccessType == 0;
    }

    public String getAppIntroI18n(android.content.Context context) {
        return mIntro;
    }

    public boolean isLightApp() {
        return "light".equals(mType);
    }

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
