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
}
