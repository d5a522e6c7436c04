package com.selnotro.atwork.infrastructure.model;

import com.google.gson.annotations.SerializedName;

/** A user's membership of an organisation: the employee id (their volume there) and the org. */
public class Employee {

    @SerializedName("id")
    public String id = "";

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("org_code")
    public String orgCode = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("name")
    public String name = "";
}
