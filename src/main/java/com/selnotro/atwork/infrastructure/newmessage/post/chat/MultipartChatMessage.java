package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Messages forwarded merged as one (a chat record) under a title; its kinds come with the merged forward. */
public abstract class MultipartChatMessage extends ChatPostMessage {

    public String mTitle = "";

    /** The media holding the merged messages. */
    public String mFileId = "";

    public String mMyName = "";

    public String mMyAvatar = "";

    public String mDisplayName = "";

    /** The record's preview text. */
    public String mContent = "";

    public List<String> mParticipators = new ArrayList<>();

    public boolean mWatermarkEnable;

    /** Where the record is shown from (a favourite's record, ...). */
    public MultipartType multipartType;

    /** A record addressed to a chat (to, its domain and kind), as a favourite's record is opened. */
    public static final class Builder {
        private String to = "";
        private String toDomainId = "";
        private ParticipantType toType = ParticipantType.User;

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setToDomainId(String toDomainId) {
            this.toDomainId = toDomainId;
            return this;
        }

        public Builder setToType(ParticipantType toType) {
            this.toType = toType;
            return this;
        }

        public MultipartChatMessage build() {
            MultipartChatMessage message = new MultipartChatMessage() {
                @Override
                public Map<String, Object> getChatBody() {
                    Map<String, Object> body = new HashMap<>();
                    body.put("title", mTitle);
                    body.put("file_id", mFileId);
                    body.put("content", mContent);
                    setBasicChatBody(body);
                    return body;
                }

                @Override
                public ChatType getChatType() {
                    return ChatType.TEXT;
                }

                @Override
                public String getSessionShowTitle() {
                    return mTitle;
                }

                @Override
                public String getSearchAbleString() {
                    return mTitle + " " + mContent;
                }
            };
            message.to = to;
            message.mToDomain = toDomainId;
            message.mToType = toType;
            return message;
        }
    }
}
