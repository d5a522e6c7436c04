package com.selnotro.atwork.infrastructure.model.setting.remote.domain;

import com.google.gson.annotations.SerializedName;

/** A domain's biometric protection: "disabled", "enabled" (offered) or "force" (required). */
public class BiometricAuthenticationSettings {

    @SerializedName("setting")
    public String setting;
}
