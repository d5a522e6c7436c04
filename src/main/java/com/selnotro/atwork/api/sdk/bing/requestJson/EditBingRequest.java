/*
 * A Gson request body for changing a bing. It is built by chaining setters, and each setter
 * replaces one field and returns the request. The lists start empty and the body starts blank, so
 * an unset part goes out as empty. A setter given null stores null, which Gson leaves out of the
 * JSON by default.
 */
package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.SerializedName;
import com.w6s.model.bing.BingAttachment;
import com.w6s.model.bing.BingHyperlink;
import com.w6s.model.bing.BingMember;

import java.util.ArrayList;
import java.util.List;

/** The changes to a bing as they are sent to the server: receivers added, its links, files and what it says. */
public class EditBingRequest {

    @SerializedName("members")
    public List<BingMember> members = new ArrayList<>();

    @SerializedName("links")
    public List<BingHyperlink> links = new ArrayList<>();

    @SerializedName("attachments")
    public List<BingAttachment> attachments = new ArrayList<>();

    /** True for a text bing, false for a voice one. */
    @SerializedName("text_input_mode")
    public boolean textInputMode = true;

    /**
     * The defaults describe a text bing: type BING_TEXT with textInputMode true.
     */
    @SerializedName("type")
    public String bingType = "BING_TEXT";

    @SerializedName("body")
    public PostBingBody body = new PostBingBody();

    public static EditBingRequest newPostBingRequest() {
        return new EditBingRequest();
    }

    /**
     * Replaces the whole list instead of adding to it. PostBingRequest overrides this setter so
     * that it returns its own type.
     */
    public EditBingRequest setBingMembers(List<BingMember> members) {
        this.members = members;
        return this;
    }

    public EditBingRequest setLinks(List<BingHyperlink> links) {
        this.links = links;
        return this;
    }

    public EditBingRequest setAttachs(List<BingAttachment> attachments) {
        this.attachments = attachments;
        return this;
    }

    public EditBingRequest setTextInputMode(boolean textInputMode) {
        this.textInputMode = textInputMode;
        return this;
    }

    public EditBingRequest setBingType(String bingType) {
        this.bingType = bingType;
        return this;
    }

    public EditBingRequest setBody(PostBingBody body) {
        this.body = body;
        return this;
    }
}
