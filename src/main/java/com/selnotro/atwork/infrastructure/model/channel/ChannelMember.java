package com.selnotro.atwork.infrastructure.model.channel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A member a channel notice is about: the user, their domain and name. */
public class ChannelMember implements Serializable {

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("name")
    public String name = "";

    public String getName() {
        return name;
    }
}
