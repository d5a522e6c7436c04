package com.selnotro.atwork.infrastructure.model.setting.remote.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A domain's password rules: its strength ("weak", "middle", "strong") and the patterns a password must fully match one of. */
public class PasswordSettings {

    @SerializedName("strength")
    public String strength;

    @SerializedName("regex")
    public List<String> regex = new ArrayList<>();
}
