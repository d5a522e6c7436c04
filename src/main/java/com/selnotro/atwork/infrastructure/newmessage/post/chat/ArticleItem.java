package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import java.io.Serializable;

/** What a shared message carries: a link's title, an organisation invite, a place or a person's card. */
public class ArticleItem implements Serializable {

    public String title = "";

    public String mOrgName = "";

    public String mAddress = "";

    public String mShareName = "";
}
