/*
 * Request body that trades a received security code for a login, serialized by Gson under the
 * @SerializedName keys. The companion factories fill the grant fields for phone or email, passing
 * the principal as both client_principal and client_id and the code as client_secret. The device
 * and channel fields are public vars that start as null or false, so callers can set them on the
 * returned object after building it.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class LoginWithSecurityCodeRequest(
    @SerializedName("grant_type") private val grantType: String,
    @SerializedName("client_principal_type") private val clientPrincipalType: String,
    @SerializedName("client_principal") private val clientPrincipal: String,
    @SerializedName("client_id") private val clientId: String,
    @SerializedName("client_secret") private val clientSecret: String,
    @SerializedName("pin_id") private val pinId: String? = null,
    @SerializedName("captcha") private val captcha: String? = null,

    /**
     * scope: user: 用户登陆
     */
    @SerializedName("scope") private val scope: String = "user",
    @SerializedName("domain_id") var domainId: String? = null,

    // device

    @SerializedName("device_platform") var devicePlatform: String? = null,
    @SerializedName("device_id") var deviceId: String? = null,
    @SerializedName("product_version") var productVersion: String? = null,
    @SerializedName("system_version") var systemVersion: String? = null,
    @SerializedName("system_model") var systemModel: String? = null,
    @SerializedName("system_name") private val systemName: String = "android",
    @SerializedName("device_name") var deviceName: String? = null,
    @SerializedName("device_system_info") var deviceSystemInfo: String? = null,
    @SerializedName("channel_id") var channelId: String? = null,
    @SerializedName("channel_vendor") var channelVendor: String? = null,
    @SerializedName("channel_name") var channelName: String? = null,
    @SerializedName("device_silently") var silently: Boolean = false,
    @SerializedName("rooted") var rooted: Boolean = false,
    @SerializedName("client_qualifiers") var clientQualifiers: String? = null
) {
    companion object {

        /**
         * Phone login uses grant_type "security_code" with principal type "phone"; pinId and
         * captcha pass straight through and may be null.
         */
        fun phone(
            clientPrincipal: String,
            securityCode: String,
            pinId: String?,
            captcha: String?
        ): LoginWithSecurityCodeRequest {
            // clientId repeats the principal, so principal "user1" with code "123456" gives
            // client_principal and client_id "user1" and client_secret "123456".
            return LoginWithSecurityCodeRequest(
                grantType = "security_code",
                clientPrincipalType = "phone",
                clientPrincipal = clientPrincipal,
                clientId = clientPrincipal,
                clientSecret = securityCode,
                pinId = pinId,
                captcha = captcha
            )
        }

        /**
         * Email login differs from phone only in grant_type "email_security_code" and principal
         * type "email"; scope stays "user" and system_name stays "android" from the constructor
         * defaults.
         */
        fun email(
            clientPrincipal: String,
            securityCode: String,
            pinId: String?,
            captcha: String?
        ): LoginWithSecurityCodeRequest {
            return LoginWithSecurityCodeRequest(
                grantType = "email_security_code",
                clientPrincipalType = "email",
                clientPrincipal = clientPrincipal,
                clientId = clientPrincipal,
                clientSecret = securityCode,
                pinId = pinId,
                captcha = captcha
            )
        }
    }
}
