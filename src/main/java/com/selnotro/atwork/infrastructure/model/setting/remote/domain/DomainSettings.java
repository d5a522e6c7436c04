package com.selnotro.atwork.infrastructure.model.setting.remote.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a domain (tenant) on the server: its id, server version and env switches, its
 * registration and channels, password and phone rules and user settings.
 */
public class DomainSettings {

    @SerializedName("id")
    public String id = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("version")
    public String version;

    @SerializedName("envs")
    public List<DomainEnvSetting> envsSettings = new ArrayList<>();

    @SerializedName("security_settings")
    public SecuritySettings securitySettings;

    @SerializedName("password_settings")
    public PasswordSettings passwordSettings;

    @SerializedName("phone_nations")
    public List<PhoneNations> phoneNations;

    @SerializedName("user_settings")
    public UserSettings userSettings;

    @SerializedName("biometric_authentication")
    public BiometricAuthenticationSettings biometricAuthenticationSettings;
}
