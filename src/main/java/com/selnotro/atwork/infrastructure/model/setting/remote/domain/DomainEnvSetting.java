package com.selnotro.atwork.infrastructure.model.setting.remote.domain;

import com.google.gson.annotations.SerializedName;

/** One env switch of a domain. */
public class DomainEnvSetting {

    @SerializedName("key")
    public String mKey;

    @SerializedName("value")
    public String mValue;
}
