package com.selnotro.atwork.infrastructure.model.app;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A bundle of an app (its main one opens it): whether the biometric lock guards it; what the app's detail shows of it. */
public class AppBundles implements Serializable, Parcelable {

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

    /** The entry's icon media id. */
    public String getAvatar() {
        return mIcon;
    }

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

    /** The detail screen shows the feedback and delete actions (opened from the app store). */
    public boolean mShowBottomAction;

    /** A shortcut app's bundle: installed by the admin for everyone, it can't be removed. */
    public boolean mShortcut;

    @SerializedName("category_id")
    public String mCategoryId = "";

    @SerializedName("category_name")
    public String mCategoryName = "";

    @SerializedName("install_count")
    public int mInstallCount;

    /** When the bundle was published, in milliseconds. */
    @SerializedName("create_time")
    public long createTime;

    @SerializedName("intro")
    public String mIntro = "";

    @SerializedName("version")
    public String mBundleVersion = "";

    /** The screenshots' media ids. */
    @SerializedName("screenshots")
    public java.util.List<String> mScreenshots = new java.util.ArrayList<>();

    /** The app's settings (e.g. whether its messages are sorted by topic), from the app. */
    public AppGeneralSettings mGeneralSettings = new AppGeneralSettings();

    /** The domain of the app's own organisation. */
    public String appDomainId = "";

    /** The app's addresses by platform ("MOBILE", ...). */
    public java.util.Map<String, String> mAccessEndPoints = new java.util.HashMap<>();

    /** The address that opens the app's page (local://... in its offline package); the original when that has no package. */
    public String mRouteUrl = "";
    public String mOriginalRouteUrl = "";

    /** Where the offline package was unpacked on the device; empty when the app has none. */
    public String mOfflinePackagePath = "";

    /** The single sign-on ticket address, when the app logs in by CAS. */
    public String mTicketUrl = "";

    public AppSettings mSettings = new AppSettings();

    /** How the app's page shows on a phone. */
    public static class AppSettings implements Serializable {
        public MobileBehaviour mMobileBehaviour = new MobileBehaviour();
    }

    public static class MobileBehaviour implements Serializable {
        public com.selnotro.atwork.infrastructure.model.app.appEnum.DisplayMode mScreenMode = com.selnotro.atwork.infrastructure.model.app.appEnum.DisplayMode.NORMAL;
        /** "dark" or "light" title bar text. */
        public String mTitleBarContentProp = "";
        public com.selnotro.atwork.infrastructure.model.app.appEnum.BannerType mBannerType = com.selnotro.atwork.infrastructure.model.app.appEnum.BannerType.DEFAULT;
        /** The banner's colour (#RRGGBB) or picture's media id. */
        public String mBannerProp = "";
        /** The page draws under the status bar. */
        public boolean mImmersive;
        /** "HORIZONTAL" for landscape. */
        public String mShowMode = "";
    }

    public boolean needCasLogin() {
        return mTicketUrl != null && !mTicketUrl.isEmpty();
    }

    public String getTicketUrl() {
        return mTicketUrl;
    }

    public boolean useOfflinePackage() {
        return mOfflinePackagePath != null && !mOfflinePackagePath.isEmpty();
    }

    public String getCategoryNameI18n(android.content.Context context) {
        return mCategoryName;
    }

    public String getIntroI18n(android.content.Context context) {
        return mIntro;
    }

    public boolean isServiceAppBundle() {
        return "service".equals(mType);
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
            bundle.mShortcut = app.isShortCut;
            if (app.generalSettings != null) {
                bundle.mGeneralSettings = app.generalSettings;
            }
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

    @Override
    public int describeContents() {
        return 0;
    }

    /** Handed on whole, as the Serializable it also is. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<AppBundles> CREATOR = new Creator<AppBundles>() {
        @Override
        public AppBundles createFromParcel(Parcel source) {
            return (AppBundles) source.readSerializable();
        }

        @Override
        public AppBundles[] newArray(int size) {
            return new AppBundles[size];
        }
    };
}
