package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.SerializedName;

/** What a text reply to a bing says, and (when only one user is to see it) who sees it. */
public class BingReplyTextReq {

    @SerializedName("content")
    public String mContent;

    @SerializedName("seen_by")
    public String mSeenBy;

    public BingReplyTextReq(String content) {
        mContent = content;
    }

    public void setSeenBy(String userId) {
        mSeenBy = userId;
    }
}
