package com.selnotro.atwork.infrastructure.model.setting.remote.domain;

import com.google.gson.annotations.SerializedName;

/** A domain's user settings: a new phone is bound without a code when phoneAutoBind is set. */
public class UserSettings {

    @SerializedName("phone_auto_bind")
    public boolean phoneAutoBind;
}
