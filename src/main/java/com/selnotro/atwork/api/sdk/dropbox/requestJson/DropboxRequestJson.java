package com.selnotro.atwork.api.sdk.dropbox.requestJson;

import com.google.gson.annotations.SerializedName;

/** The body of a new docs-centre item: its name, its folder and who makes it. */
public class DropboxRequestJson {

    @SerializedName("name")
    public String mName;

    @SerializedName("parent_id")
    public String mParentId;

    @SerializedName("user")
    public OptUser mUser;

    public static class OptUser {
        @SerializedName("name")
        public String nName;
    }
}
