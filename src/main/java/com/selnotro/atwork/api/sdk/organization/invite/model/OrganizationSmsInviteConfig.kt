/*
 * Holds raw JSON objects for sms, check_in and check_out, plus optional limits. checkInSettings
 * uses check_in when it yields a non-empty map, or else the "settings" member of sms.
 * checkOutSettings uses check_out, or else sms's "check_out_settings". Each candidate passes
 * through normalizedSettings, which flattens it to a string map. hasSettings is true when either
 * result is non-empty.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**短信邀请配置
 */
class OrganizationSmsInviteConfig(
    @SerializedName("sms")
    private val sms: JsonObject? = null,
    @SerializedName("check_in")
    private val checkIn: JsonObject? = null,
    @SerializedName("check_out")
    private val checkOut: JsonObject? = null,
    @SerializedName("limit")
    val limit: Int? = null,
    @SerializedName("captcha_limit")
    val captchaLimit: Int? = null
) {

    /** 入职信息短信邀请配置 */
    fun checkInSettings(): Map<String, String> =
        checkIn.normalizedSettings().takeIf { it.isNotEmpty() }
            ?: sms?.get("settings").normalizedSettings()

    /** 离职信息短信邀请配置 */
    fun checkOutSettings(): Map<String, String> =
        checkOut.normalizedSettings().takeIf { it.isNotEmpty() }
            ?: sms?.get("check_out_settings").normalizedSettings()

    /** 入职或离职配置任一存在 */
    fun hasSettings(): Boolean = checkInSettings().isNotEmpty() || checkOutSettings().isNotEmpty()

    /**从配置中提取短信邀请配置
     *
     * 若含有settings对象则取其内容，只保留基本类型的值并转为字符串。
     */
    private fun JsonElement?.normalizedSettings(): Map<String, String> {
        // A null element or any non-object (array, primitive or JSON null) yields an empty map,
        // which makes the public getters fall back to the sms source.
        val jsonObject = this?.takeIf { it.isJsonObject }?.asJsonObject ?: return emptyMap()
        // A nested "settings" object replaces the outer one entirely. For example,
        // {"settings":{"a":"1"},"b":"2"} yields only a="1".
        val settings = jsonObject.get("settings")?.takeIf { it.isJsonObject }?.asJsonObject ?: jsonObject

        // Only primitive values are kept; nested objects, arrays and JSON nulls are dropped.
        // Numbers and booleans become text, so {"n":5,"on":true,"x":{}} gives n="5" and on="true".
        return settings.entrySet().mapNotNull { entry ->
            val value = if (entry.value.isJsonPrimitive) entry.value else null
            value?.asString?.let { entry.key to it }
        }.toMap()
    }

    /**
     * Compares the JSON objects structurally by their members, not by identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrganizationSmsInviteConfig) return false

        if (sms != other.sms) return false
        if (checkIn != other.checkIn) return false
        if (checkOut != other.checkOut) return false
        if (limit != other.limit) return false
        if (captchaLimit != other.captchaLimit) return false

        return true
    }

    /**
     * Null members count as 0 in the 31-multiplier chain, in the same order as equals.
     */
    override fun hashCode(): Int {
        var result = sms?.hashCode() ?: 0
        result = 31 * result + (checkIn?.hashCode() ?: 0)
        result = 31 * result + (checkOut?.hashCode() ?: 0)
        result = 31 * result + (limit?.hashCode() ?: 0)
        result = 31 * result + (captchaLimit?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrganizationSmsInviteConfig(sms=$sms, checkIn=$checkIn, checkOut=$checkOut, limit=$limit, captchaLimit=$captchaLimit)"
    }
}
