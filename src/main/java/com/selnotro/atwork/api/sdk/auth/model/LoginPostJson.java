package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * The token request of an account login (grant "password": client id and its password, encrypted
 * when clientSecretEncrypt is set) with the device that logs in.
 */
public class LoginPostJson {

    @SerializedName("grant_type")
    public String grantType = "password";

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("client_secret")
    public String clientSecret;

    @SerializedName("client_secret_encrypt")
    public boolean clientSecretEncrypt;

    /** The graphic code, when the server asked for one. */
    @SerializedName("captcha")
    public String secureCode;

    @SerializedName("scope")
    public String scope = "user";

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("device_platform")
    public String devicePlatform;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("product_version")
    public String productVersion;

    @SerializedName("system_version")
    public String systemVersion;

    @SerializedName("system_model")
    public String systemModel;

    @SerializedName("system_name")
    public String systemName = "android";

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("device_system_info")
    public String deviceSystemInfo;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("channel_vendor")
    public String channelVendor;

    @SerializedName("channel_name")
    public String channelName;

    @SerializedName("device_silently")
    public boolean silently;

    @SerializedName("rooted")
    public boolean rooted;

    @SerializedName("client_qualifiers")
    public String clientQualifiers;
}
