package com.selnotro.atwork.manager.model;

/** Whose name to show (a user of a domain, in a discussion if given), and the text shown while it is unknown. */
public class SetReadableNameParams {

    public String mUserId = "";
    public String mDomainId = "";
    public String mDiscussionId;
    public String mTitleHolder = "";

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

    public SetReadableNameParams setTitleHolder(String titleHolder) {
        mTitleHolder = titleHolder;
        return this;
    }
}
