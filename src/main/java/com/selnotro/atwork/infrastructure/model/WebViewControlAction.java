package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What a web page screen opens and how: its address, the page shown when it fails, options. */
public class WebViewControlAction implements Parcelable {

    public String mUrl;
    public String mFailedUrl;
    public String mTitle;
    public boolean mNeedShare = true;
    public boolean mNeedLoginStatus = true;
    /** The page shows a close button beside back. */
    public boolean mNeedClose;
    /** The page colours the status bar like its title bar. */
    public boolean mNeedChangeStatusBar = true;
    /** The page shows no title bar. */
    public boolean mHideTitle;

    public static WebViewControlAction newAction() {
        return new WebViewControlAction();
    }

    /** Where the page is opened from (4: a favourite). */
    public int mFrom;

    public WebViewControlAction setFrom(int from) {
        mFrom = from;
        return this;
    }

    public WebViewControlAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public WebViewControlAction setFailedUrl(String failedUrl) {
        mFailedUrl = failedUrl;
        return this;
    }

    public WebViewControlAction setTitle(String title) {
        mTitle = title;
        return this;
    }

    public WebViewControlAction setNeedShare(boolean needShare) {
        mNeedShare = needShare;
        return this;
    }

    public WebViewControlAction setNeedLoginStatus(boolean needLoginStatus) {
        mNeedLoginStatus = needLoginStatus;
        return this;
    }

    public WebViewControlAction setNeedClose(boolean needClose) {
        mNeedClose = needClose;
        return this;
    }

    public WebViewControlAction setNeedChangeStatusBar(boolean needChangeStatusBar) {
        mNeedChangeStatusBar = needChangeStatusBar;
        return this;
    }

    public WebViewControlAction setHideTitle(boolean hideTitle) {
        mHideTitle = hideTitle;
        return this;
    }

    public WebViewControlAction() {
    }

    protected WebViewControlAction(Parcel in) {
        mUrl = in.readString();
        mFailedUrl = in.readString();
        mTitle = in.readString();
        mNeedShare = in.readByte() != 0;
        mNeedLoginStatus = in.readByte() != 0;
        mNeedClose = in.readByte() != 0;
        mNeedChangeStatusBar = in.readByte() != 0;
        mHideTitle = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mFailedUrl);
        dest.writeString(mTitle);
        dest.writeByte((byte) (mNeedShare ? 1 : 0));
        dest.writeByte((byte) (mNeedLoginStatus ? 1 : 0));
        dest.writeByte((byte) (mNeedClose ? 1 : 0));
        dest.writeByte((byte) (mNeedChangeStatusBar ? 1 : 0));
        dest.writeByte((byte) (mHideTitle ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebViewControlAction> CREATOR = new Creator<WebViewControlAction>() {
        @Override
        public WebViewControlAction createFromParcel(Parcel in) {
            return new WebViewControlAction(in);
        }

        @Override
        public WebViewControlAction[] newArray(int size) {
            return new WebViewControlAction[size];
        }
    };
}
