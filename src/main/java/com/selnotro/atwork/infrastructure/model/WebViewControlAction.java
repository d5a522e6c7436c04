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
    public Boolean mHideTitle;

    /** The light app's bundle the page belongs to; its address opens when no URL is given. */
    public com.selnotro.atwork.infrastructure.model.app.AppBundles mAppBundle;
    /** The message, chat (session id), federation and notice the page was opened from. */
    public String mMessageId;
    public String mSessionId;
    public String mFederationSerialNo;
    public boolean mFromNotice;
    /** Back goes to the main screen (or the login when logged out). */
    public boolean mBackToHome;
    /** A screen orientation the page asks for (ActivityInfo.SCREEN_ORIENTATION_*); null: the user's. */
    public Integer mOrientation;
    /** A page opened before login (its back leads to the login). */
    public boolean mIsPreJumpUrl;
    public boolean mNeedCodeLock = true;
    public String mCoverUrl;
    public com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem mArticleItem;
    public boolean mNeedAuth;
    /** Where the light app's offline package lies on the device. */
    public String mLocalReleaseDataPath;
    public boolean mUseSystem;
    public Boolean mWatermark;
    /** Back closes the page at once, without its history. */
    public Boolean mDirectClosePage = false;
    public Boolean mHookingFloatMode = false;
    /** The page must not offer copying its address. */
    public boolean mMuteCopy;
    /** "moments" or "shake": what opened the page, for the behaviour log. */
    public String mOpenFrom;
    /** A file shown on line by the page (handed to its script). */
    public FilePreviewOnlineData filePreviewOnlineData;

    public static class FilePreviewOnlineData implements java.io.Serializable {
        private final String fileName, fileId, fileType, fileDownloadUrl;

        public FilePreviewOnlineData(String fileName, String fileId, String fileType, String fileDownloadUrl) {
            this.fileName = fileName;
            this.fileId = fileId;
            this.fileType = fileType;
            this.fileDownloadUrl = fileDownloadUrl;
        }

        public String getFileName() { return fileName; }
        public String getFileId() { return fileId; }
        public String getFileType() { return fileType; }
        public String getFileDownloadUrl() { return fileDownloadUrl; }
    }

    /** The address to open: the URL given, else the light app's mobile address. */
    public String getInitLoadUrl() {
        if ((mUrl == null || mUrl.isEmpty()) && mAppBundle != null) {
            String mobile = mAppBundle.mAccessEndPoints.get("MOBILE");
            return mobile != null && !mobile.isEmpty() ? mobile : mAppBundle.mUrl;
        }
        return mUrl;
    }

    public Boolean getWatermark() {
        return mWatermark;
    }

    public boolean isFroMoments() {
        return "moments".equals(mOpenFrom);
    }

    public boolean isFromShake() {
        return "shake".equals(mOpenFrom);
    }

    public void setHookingFloatMode(boolean hookingFloatMode) {
        mHookingFloatMode = hookingFloatMode;
    }

    public WebViewControlAction setNeedCodeLock(boolean needCodeLock) {
        mNeedCodeLock = needCodeLock;
        return this;
    }

    public WebViewControlAction setIsPreJumpUrl(boolean isPreJumpUrl) {
        mIsPreJumpUrl = isPreJumpUrl;
        return this;
    }

    public WebViewControlAction setAppBundle(com.selnotro.atwork.infrastructure.model.app.AppBundles appBundle) {
        mAppBundle = appBundle;
        return this;
    }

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
        mMessageId = in.readString();
        mSessionId = in.readString();
        mFederationSerialNo = in.readString();
        mCoverUrl = in.readString();
        mLocalReleaseDataPath = in.readString();
        mOpenFrom = in.readString();
        mNeedShare = in.readByte() != 0;
        mNeedLoginStatus = in.readByte() != 0;
        mNeedClose = in.readByte() != 0;
        mNeedChangeStatusBar = in.readByte() != 0;
        mFromNotice = in.readByte() != 0;
        mBackToHome = in.readByte() != 0;
        mIsPreJumpUrl = in.readByte() != 0;
        mNeedCodeLock = in.readByte() != 0;
        mNeedAuth = in.readByte() != 0;
        mUseSystem = in.readByte() != 0;
        mMuteCopy = in.readByte() != 0;
        mFrom = in.readInt();
        mHideTitle = (Boolean) in.readValue(getClass().getClassLoader());
        mOrientation = (Integer) in.readValue(getClass().getClassLoader());
        mWatermark = (Boolean) in.readValue(getClass().getClassLoader());
        mDirectClosePage = (Boolean) in.readValue(getClass().getClassLoader());
        mHookingFloatMode = (Boolean) in.readValue(getClass().getClassLoader());
        mAppBundle = in.readParcelable(com.selnotro.atwork.infrastructure.model.app.AppBundles.class.getClassLoader());
        mArticleItem = (com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem) in.readSerializable();
        filePreviewOnlineData = (FilePreviewOnlineData) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mFailedUrl);
        dest.writeString(mTitle);
        dest.writeString(mMessageId);
        dest.writeString(mSessionId);
        dest.writeString(mFederationSerialNo);
        dest.writeString(mCoverUrl);
        dest.writeString(mLocalReleaseDataPath);
        dest.writeString(mOpenFrom);
        dest.writeByte((byte) (mNeedShare ? 1 : 0));
        dest.writeByte((byte) (mNeedLoginStatus ? 1 : 0));
        dest.writeByte((byte) (mNeedClose ? 1 : 0));
        dest.writeByte((byte) (mNeedChangeStatusBar ? 1 : 0));
        dest.writeByte((byte) (mFromNotice ? 1 : 0));
        dest.writeByte((byte) (mBackToHome ? 1 : 0));
        dest.writeByte((byte) (mIsPreJumpUrl ? 1 : 0));
        dest.writeByte((byte) (mNeedCodeLock ? 1 : 0));
        dest.writeByte((byte) (mNeedAuth ? 1 : 0));
        dest.writeByte((byte) (mUseSystem ? 1 : 0));
        dest.writeByte((byte) (mMuteCopy ? 1 : 0));
        dest.writeInt(mFrom);
        dest.writeValue(mHideTitle);
        dest.writeValue(mOrientation);
        dest.writeValue(mWatermark);
        dest.writeValue(mDirectClosePage);
        dest.writeValue(mHookingFloatMode);
        dest.writeParcelable(mAppBundle, flags);
        dest.writeSerializable(mArticleItem);
        dest.writeSerializable(filePreviewOnlineData);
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
