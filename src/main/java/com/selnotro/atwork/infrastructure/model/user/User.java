/*
 * Models a user from the server's JSON and presents it as a ShowListItem for lists and pickers.
 * The title getters all route through getShowName, so titles, participant titles and i18n titles
 * always agree. getId and getBizId both give the user id. The selection flag is transient, so
 * serialising a User drops it and a restored user reads as unselected.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.text.TextUtils;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.io.Serializable;

/** A user of the domain as the server describes them. */
public class User implements Serializable, ShowListItem {

    /** The user is the one logged in. */
    public static boolean isYou(Context context, String userId) {
        // A null userId gives false rather than matching a missing login id.
        return userId != null && userId.equals(com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserId(context));
    }


    private transient boolean mSelected;

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("name")
    public String mName;

    @SerializedName("nickname")
    public String mNickname;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("pinyin")
    public String mPinyin;

    @SerializedName("status")
    public String mStatus;

    /** The name to show: the nickname, else the real name, else the username. */
    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike: a nickname of "" with a null name falls
        // through to the username, which may itself be null.
        if (!TextUtils.isEmpty(mNickname)) {
            return mNickname;
        }
        return TextUtils.isEmpty(mName) ? mUsername : mName;
    }

    /**
     * The context is not used, so the result equals getShowName().
     */
    public String getShowName(Context context) {
        return getShowName();
    }

    @Override
    public String getTitleI18n(Context context) {
        return getShowName();
    }

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        // Null when the JSON has no pinyin, since Gson then leaves the field unset.
        return mPinyin;
    }

    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getInfo() {
        return mUsername;
    }

    @Override
    public String getBizId() {
        return mUserId;
    }

    @Override
    public void select(boolean selected) {
        mSelected = selected;
    }

    @Override
    public boolean isSelect() {
        return mSelected;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getParticipantTitle() {
        return getShowName();
    }

    @Override
    public boolean isOnline() {
        // A User holds no presence field, so this is false for every user.
        return false;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public String getStatus() {
        return mStatus;
    }
}
