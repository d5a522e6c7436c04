/*
 * Gson request body for saving organisation SMS invite settings, built from private snake_case
 * fields. The constructor replaces non-positive limits with defaults, and equality and hashing
 * compare all four stored values.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

class SaveOrganizationSmsInviteConfigRequest(
    checkIn: Map<String, String>,
    checkOut: Map<String, String>,
    limit: Int,
    captchaLimit: Int
) {

    @SerializedName("check_in")
    private val checkIn: Map<String, String> = checkIn

    @SerializedName("check_out")
    private val checkOut: Map<String, String> = checkOut

    // non-positive values fall back to the defaults
    @SerializedName("limit")
    private val limit: Int = if (limit <= 0) 20 else limit

    /**
     * Like limit, a zero or negative captchaLimit is replaced, so 0 is stored as 5 and a limit of
     * -1 as 20.
     */
    @SerializedName("captcha_limit")
    private val captchaLimit: Int = if (captchaLimit > 0) captchaLimit else 5

    override fun equals(other: Any?): Boolean {
        return if (other is SaveOrganizationSmsInviteConfigRequest) {
            checkIn == other.checkIn &&
                checkOut == other.checkOut &&
                limit == other.limit &&
                captchaLimit == other.captchaLimit
        } else {
            false
        }
    }

    /**
     * Stored values are compared after defaulting, so requests built with limit 0 and with limit
     * 20 are equal and hash alike.
     */
    override fun hashCode(): Int {
        var result = checkIn.hashCode()
        result = 31 * result + checkOut.hashCode()
        result = 31 * result + limit
        result = 31 * result + captchaLimit
        return result
    }

    companion object
}
