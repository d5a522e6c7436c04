/*
 * Builds a content-free message that carries only routing and display fields. The Builder creates
 * one instance up front and each setter writes straight into it, so build returns that same
 * object. Calling build twice, or calling a setter after build, changes the message already handed
 * out. The body map is always empty.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.anno;

import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A message without content: only who it is between, its delivery and the names shown, e.g. to
 * find the chat a route or a notice points to.
 */
public class EmptyChatMessage extends ChatPostMessage {

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Map<String, Object> getChatBody() {
        return new HashMap<>();
    }

    /** No kind: it shows nowhere. */
    @Override
    public ChatType getChatType() {
        // Returns null, not a ChatType constant; a Java switch on this value would throw a
        // NullPointerException, so callers must check for null first.
        return null;
    }

    @Override
    public String getSessionShowTitle() {
        return "";
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }

    public static class Builder {

        private final EmptyChatMessage message = new EmptyChatMessage();

        public Builder setChatSendType(ChatSendType chatSendType) {
            message.chatSendType = chatSendType;
            return this;
        }

        public Builder setDeliveryId(String deliveryId) {
            message.deliveryId = nonNull(deliveryId);
            return this;
        }

        public Builder setDeliveryTime(long deliveryTime) {
            message.deliveryTime = deliveryTime;
            return this;
        }

        public Builder setFrom(String from) {
            message.from = nonNull(from);
            return this;
        }

        public Builder setFromDomainId(String fromDomainId) {
            message.mFromDomain = nonNull(fromDomainId);
            return this;
        }

        /**
         * Enum values are stored as passed, so a null stays null here, unlike the string fields.
         */
        public Builder setFromType(ParticipantType fromType) {
            message.mFromType = fromType;
            return this;
        }

        public Builder setMyName(String myName) {
            message.mMyName = nonNull(myName);
            return this;
        }

        public Builder setMyAvatar(String myAvatar) {
            message.mMyAvatar = nonNull(myAvatar);
            return this;
        }

        public Builder setTo(String to) {
            message.to = nonNull(to);
            return this;
        }

        public Builder setToDomainId(String toDomainId) {
            message.mToDomain = nonNull(toDomainId);
            return this;
        }

        public Builder setToType(ParticipantType toType) {
            message.mToType = toType;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            message.mDisplayName = nonNull(displayName);
            return this;
        }

        public Builder setDisplayAvatar(String displayAvatar) {
            message.mDisplayAvatar = nonNull(displayAvatar);
            return this;
        }

        public EmptyChatMessage build() {
            return message;
        }

        /**
         * Used by every string setter so that no string field is set to null; for example,
         * setFrom(null) stores "" in from.
         */
        private static String nonNull(String value) {
            return value == null ? "" : value;
        }
    }
}
