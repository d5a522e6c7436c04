/*
 * Extends the edit body with the fields only a new bing needs, and keeps setter chains typed as
 * PostBingRequest. The overrides of the inherited list and mode setters call the parent and return
 * this, so a chain can mix both kinds of setter without a cast. setBingType and setBody are not
 * overridden and return EditBingRequest, so calling them ends the PostBingRequest part of a chain.
 * The name, phone, target id and target domain setters turn null into an empty string; the other
 * setters store what they get.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A new bing as it is sent to the server: its sender, receivers, links, files and what it says,
 * how it goes out (channel), when (delay_trigger) and when it reminds again, who sees the replies,
 * and where it was made (a chat with a user or a discussion).
 */
public class PostBingRequest extends EditBingRequest {

    @SerializedName("from")
    public String fromUserId = "";

    @SerializedName("from_domain")
    public String fromDomainId = "";

    /**
     * The sender, receiver and conversation types all default to USER.
     */
    @SerializedName("from_type")
    public String fromType = "USER";

    @SerializedName("from_name")
    public String fromName = "";

    @SerializedName("phone")
    public String phone = "";

    @SerializedName("channel")
    public String channel = "message";

    /**
     * Both triggers default to 0 when their setters are not called, and they are sent as given.
     */
    @SerializedName("delay_trigger")
    public long delayTrigger;

    @SerializedName("remind_trigger")
    public long remindTrigger;

    @SerializedName("reply_policy")
    public String replyPolicy = "broadcast";

    @SerializedName("to")
    public String toId = "";

    @SerializedName("to_type")
    public String toType = "USER";

    @SerializedName("to_domain")
    public String toDomainId = "";

    /**
     * Each request gets its own conversation object, so its id and type are filled in place.
     */
    @SerializedName("conversation")
    public BingConversation bingConversation = new BingConversation();

    /**
     * There is no setter for metadata; callers put entries into the map directly, and an empty map
     * goes out as an empty object.
     */
    @SerializedName("metadata")
    public Map<String, String> metadata = new HashMap<>();

    /** The chat the bing was made in. */
    public static class BingConversation {
        @SerializedName("id")
        public String id = "";

        @SerializedName("type")
        public String type = "USER";
    }

    public static PostBingRequest newPostBingRequest() {
        return new PostBingRequest();
    }

    public PostBingRequest setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
        return this;
    }

    public PostBingRequest setFromDomainId(String fromDomainId) {
        this.fromDomainId = fromDomainId;
        return this;
    }

    public PostBingRequest setFromType(String fromType) {
        this.fromType = fromType;
        return this;
    }

    public PostBingRequest setFromName(String fromName) {
        this.fromName = fromName == null ? "" : fromName;
        return this;
    }

    public PostBingRequest setPhone(String phone) {
        this.phone = phone == null ? "" : phone;
        return this;
    }

    public PostBingRequest setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public PostBingRequest setDelayTrigger(long delayTrigger) {
        this.delayTrigger = delayTrigger;
        return this;
    }

    public PostBingRequest setRemindTrigger(long remindTrigger) {
        this.remindTrigger = remindTrigger;
        return this;
    }

    public PostBingRequest setToId(String toId) {
        this.toId = toId == null ? "" : toId;
        return this;
    }

    public PostBingRequest setToType(String toType) {
        this.toType = toType;
        return this;
    }

    public PostBingRequest setToDomainId(String toDomainId) {
        this.toDomainId = toDomainId == null ? "" : toDomainId;
        return this;
    }

    /**
     * Same effect as the parent setter, but the chain keeps access to the PostBingRequest setters.
     */
    @Override
    public PostBingRequest setBingMembers(List<com.w6s.model.bing.BingMember> members) {
        super.setBingMembers(members);
        return this;
    }

    @Override
    public PostBingRequest setLinks(List<com.w6s.model.bing.BingHyperlink> links) {
        super.setLinks(links);
        return this;
    }

    @Override
    public PostBingRequest setAttachs(List<com.w6s.model.bing.BingAttachment> attachments) {
        super.setAttachs(attachments);
        return this;
    }

    @Override
    public PostBingRequest setTextInputMode(boolean textInputMode) {
        super.setTextInputMode(textInputMode);
        return this;
    }
}
