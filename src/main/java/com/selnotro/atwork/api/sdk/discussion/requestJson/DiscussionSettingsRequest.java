package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.google.gson.annotations.SerializedName;

/** A change of a discussion's settings: only the fields set are sent. */
public class DiscussionSettingsRequest {

    @SerializedName("weixin_sync_enabled")
    public Boolean weChatSyncEnable;

    @SerializedName("watermark_enabled")
    public Boolean watermarkEnable;

    /** Only the owner may add members. */
    @SerializedName("owner_control")
    public Boolean ownerControl;
}
