package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A shared link, organisation invite, place or person's card sent into a chat; its kinds come with the share messages. */
public abstract class ShareChatMessage extends ChatPostMessage {

    public ArticleItem mArticleItem = new ArticleItem();

    /** The kind of share, a ShareType's name. */
    public String shareType = "";

    public enum ShareType {
        Link, OrgInvite, OrgInviteBody, Loc, BusinessCard
    }

    /** A shared place: its name, address and where it lies. */
    public static class LocationBody implements java.io.Serializable {
        public String mName = "";
        public String mAddress = "";
        public double mLatitude;
        public double mLongitude;
    }

    public String getShareType() {
        return shareType;
    }

    /** What it shares (a link's title, address and cover). */
    public ArticleItem getContent() {
        return mArticleItem;
    }

    public abstract boolean isShareLinkType();

    public abstract boolean isOrgInviteType();

    public abstract boolean isLocationType();

    public abstract boolean isBusinessCardType();
}
