package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import java.io.Serializable;

/** What a shared message carries: a link's title, an organisation invite, a place or a person's card. */
public class ArticleItem implements Serializable {

    public String title = "";

    /** A shared link's address and the picture that covers it. */
    public String url = "";

    public String mCoverUrl = "";

    public String mOrgName = "";

    public String mAddress = "";

    public String mShareName = "";

    /** The message that carried the article, when it came in one. */
    public String msgId = "";

    /** An organisation invite's organisation. */
    public String mOrgCode = "";

    public String mOrgDomainId = "";

    /** Where the page lets the article be forwarded ("ALL", or a page's own mode). */
    public String mForwardMode = "ALL";

    /** The address that opens the article in the app; its plain address when it has no route. */
    public String mRouteUrl = "";

    public String getRouteUrl() {
        return mRouteUrl == null || mRouteUrl.isEmpty() ? url : mRouteUrl;
    }
}
