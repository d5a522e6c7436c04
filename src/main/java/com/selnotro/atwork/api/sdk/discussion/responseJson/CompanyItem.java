package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;

/** An organisation a user may join or apply for. */
public class CompanyItem {

    @SerializedName("org_code")
    public String orgCode;

    @SerializedName("name")
    public String name;
}
