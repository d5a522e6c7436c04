package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A shared link, organisation invite, place, person's or channel's card sent into a chat. */
public abstract class ShareChatMessage extends ChatPostMessage {

    public ArticleItem mArticleItem = new ArticleItem();

    /** The kind of share, a ShareType's name. */
    public String shareType = "";

    public enum ShareType {
        Link, OrgInvite, OrgInviteBody, Loc, BusinessCard, ChannelCard
    }

    /** A new share message of the user (a channel's card), to be sent or forwarded. */
    public static ShareChatMessage newSendShareMessage(android.content.Context context, ChannelShareItem item, com.selnotro.atwork.infrastructure.newmessage.model.BodyType bodyType, ShareType shareType) {
        ChannelCardMessage message = new ChannelCardMessage();
        message.channelShareItem = item;
        message.shareType = shareType.name();
        message.mBodyType = bodyType;
        message.deliveryId = java.util.UUID.randomUUID().toString();
        message.deliveryTime = System.currentTimeMillis();
        message.buildSenderInfo(context);
        message.chatStatus = com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus.Sending;
        return message;
    }

    /** A channel's card: the channel's name, avatar and share link. */
    public static class ChannelCardMessage extends ShareChatMessage {

        public ChannelShareItem channelShareItem = new ChannelShareItem();

        @Override
        public java.util.Map<String, Object> getChatBody() {
            return shareBody("content", channelShareItem);
        }

        @Override
        public String getSessionShowTitle() {
            return channelShareItem.getName();
        }

        @Override
        public String getSearchAbleString() {
            return channelShareItem.getName();
        }
    }

    /** A shared link: its article's title, address and cover. */
    public static class LinkMessage extends ShareChatMessage {

        @Override
        public java.util.Map<String, Object> getChatBody() {
            java.util.Map<String, Object> link = new java.util.HashMap<>();
            link.put("title", mArticleItem.title);
            link.put("url", mArticleItem.url);
            link.put("cover_url", mArticleItem.mCoverUrl);
            return shareBody("share_message", link);
        }

        @Override
        public String getSessionShowTitle() {
            return mArticleItem.title;
        }

        @Override
        public String getSearchAbleString() {
            return mArticleItem.title;
        }
    }

    /** A shared place (its address also the article's, as a forward shows it). */
    public static class LocationMessage extends ShareChatMessage {

        public LocationBody locationBody = new LocationBody();

        @Override
        public java.util.Map<String, Object> getChatBody() {
            java.util.Map<String, Object> place = new java.util.HashMap<>();
            place.put("name", locationBody.mName);
            place.put("address", locationBody.mAddress);
            place.put("latitude", locationBody.mLatitude);
            place.put("longitude", locationBody.mLongitude);
            return shareBody("share_message", place);
        }

        @Override
        public String getSessionShowTitle() {
            return locationBody.mName;
        }

        @Override
        public String getSearchAbleString() {
            return locationBody.mName;
        }
    }

    /** A person's card: the person's name (the article's share name). */
    public static class BusinessCardMessage extends ShareChatMessage {

        @Override
        public java.util.Map<String, Object> getChatBody() {
            java.util.Map<String, Object> card = new java.util.HashMap<>();
            card.put("name", mArticleItem.mShareName);
            return shareBody("share_message", card);
        }

        @Override
        public String getSessionShowTitle() {
            return mArticleItem.mShareName;
        }

        @Override
        public String getSearchAbleString() {
            return mArticleItem.mShareName;
        }
    }

    /** An organisation's invite: its name, code and domain (the article's). */
    public static class OrgInviteMessage extends ShareChatMessage {

        @Override
        public java.util.Map<String, Object> getChatBody() {
            java.util.Map<String, Object> org = new java.util.HashMap<>();
            org.put("org_name", mArticleItem.mOrgName);
            org.put("org_code", mArticleItem.mOrgCode);
            org.put("domain_id", mArticleItem.mOrgDomainId);
            return shareBody("share_message", org);
        }

        @Override
        public String getSessionShowTitle() {
            return mArticleItem.mOrgName;
        }

        @Override
        public String getSearchAbleString() {
            return mArticleItem.mOrgName;
        }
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

    /** The body sent: the share's kind and what it shares under the key given. */
    protected java.util.Map<String, Object> shareBody(String key, Object content) {
        java.util.Map<String, Object> body = new java.util.HashMap<>();
        body.put("share_type", shareType);
        body.put(key, content);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TEXT;
    }

    public boolean isShareLinkType() {
        return this instanceof LinkMessage;
    }

    public boolean isOrgInviteType() {
        return this instanceof OrgInviteMessage;
    }

    public boolean isLocationType() {
        return this instanceof LocationMessage;
    }

    public boolean isBusinessCardType() {
        return this instanceof BusinessCardMessage;
    }
}
