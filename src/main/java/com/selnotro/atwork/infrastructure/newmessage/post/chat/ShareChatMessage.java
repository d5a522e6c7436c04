package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A shared link, organisation invite, place or person's card sent into a chat; its kinds come with the share messages. */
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
            java.util.Map<String, Object> body = new java.util.HashMap<>();
            body.put("share_type", shareType);
            body.put("content", channelShareItem);
            return body;
        }

        @Override
        public ChatType getChatType() {
            return ChatType.TEXT;
        }

        @Override
        public String getSessionShowTitle() {
            return channelShareItem.getName();
        }

        @Override
        public String getSearchAbleString() {
            return channelShareItem.getName();
        }

        @Override
        public boolean isShareLinkType() {
            return false;
        }

        @Override
        public boolean isOrgInviteType() {
            return false;
        }

        @Override
        public boolean isLocationType() {
            return false;
        }

        @Override
        public boolean isBusinessCardType() {
            return false;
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

    public abstract boolean isShareLinkType();

    public abstract boolean isOrgInviteType();

    public abstract boolean isLocationType();

    public abstract boolean isBusinessCardType();
}
