package com.selnotro.atwork.infrastructure.model.setting.remote.domain;

import com.google.gson.annotations.SerializedName;

/** The server's settings for this app: those of the asked domain. */
public class GlobalSettings {

    @SerializedName("domain_settings")
    public DomainSettings domainSettings;
}
