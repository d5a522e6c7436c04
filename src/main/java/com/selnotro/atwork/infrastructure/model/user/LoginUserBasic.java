package com.selnotro.atwork.infrastructure.model.user;

/** The logged-in user's basic identity: id, username and display name. */
public class LoginUserBasic {

    public String mUserId;

    /** The same id as mUserId (set with it by LoginUserInfo), under the name web pages read. */
    public String userId;

    public String mUsername;

    public String mName;

    public String mDomainId;

    public String getUserId() {
        return mUserId;
    }

    public String getDomainId() {
        return mDomainId;
    }
}
