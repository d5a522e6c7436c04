package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Finishes a registration (or sets the password of the account a pin was issued for) and logs the
 * device in: the verified pin, the account's principal and profile, and this device.
 */
public class UserRegistryRequestJson {

    @SerializedName("pin_code")
    public String mPinCode;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("client_principal")
    public String mClientPrincipal;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("name")
    public String mName;

    /** Empty: the account keeps no password (it logs in by code). */
    @SerializedName("password")
    public String mPassword;

    @SerializedName("encrypt")
    public boolean mEncrypt;

    @SerializedName("device_authenticate")
    public boolean mDeviceAuthenticate;

    @SerializedName("device_id")
    public String mDeviceId;

    @SerializedName("device_platform")
    public String mDevicePlatform;

    @SerializedName("product_version")
    public String mProductVersion;

    @SerializedName("system_model")
    public String mSystemModel;

    @SerializedName("system_version")
    public String mSystemVersion;

    @SerializedName("channel_id")
    public String mChannelId;

    @SerializedName("channel_vendor")
    public String mChannelVendor;

    @SerializedName("device_name")
    public String mDeviceName;

    @SerializedName("device_system_info")
    public String mDeviceSystemInfo;
}
