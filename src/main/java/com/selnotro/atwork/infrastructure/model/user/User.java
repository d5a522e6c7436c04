package com.selnotro.atwork.infrastructure.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A user of the domain as the server describes them. */
public class User implements Serializable {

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
        if (!TextUtils.isEmpty(mNickname)) {
            return mNickname;
        }
        return TextUtils.isEmpty(mName) ? mUsername : mName;
    }
}
