package com.selnotro.atwork.manager.model;

import android.widget.TextView;

/** Whose name to show (a user of a domain, in a discussion if given), and the text shown while it is unknown. */
public class SetReadableNameParams {

    public String mUserId = "";
    public String mDomainId = "";
    public String mDiscussionId;
    /** The organisation whose employee name is shown, when the chat is an organisation's. */
    public String mOrgCode;
    /** Whose name it is (a federation user's is not kept on the device). */
    public com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType mUserType;
    public String mTitleHolder = "";
    public TextView mTextView;

    public static SetReadableNameParams newSetReadableNameParams() {
        return new SetReadableNameParams();
    }

    public SetReadableNameParams setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public SetReadableNameParams setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public SetReadableNameParams setDiscussionId(String discussionId) {
        mDiscussionId = discussionId;
        return this;
    }

    /** The view the name is shown in. */
    public SetReadableNameParams setOrgCode(String orgCode) {
        mOrgCode = orgCode;
        return this;
    }

    public SetReadableNameParams setUserType(com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType userType) {
        mUserType = userType;
        return this;
    }

    public SetReadableNameParams setTextView(TextView textView) {
        mTextView = textView;
        return this;
    }

    /** The name shown when the user is not known on the device. */
    public SetReadableNameParams setFailName(String failName) {
        return setTitleHolder(failName);
    }

    public SetReadableNameParams setTitleHolder(String titleHolder) {
        mTitleHolder = titleHolder;
        return this;
    }
}
