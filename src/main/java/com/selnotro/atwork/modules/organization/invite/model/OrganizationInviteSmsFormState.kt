/*
 * Maps between a flat string map of SMS settings and a typed form for invite SMS configuration.
 * fromSettings reads each field from provider-prefixed keys, can fall back to generic keys, and
 * keeps the whole input map as preservedSettings. normalizedSettings writes the trimmed fields
 * back over that kept map, under keys that fromSettings reads first, so a round trip keeps
 * unrelated keys. selectProvider chains the two methods. firstMissingField and
 * hasMeaningfulConfiguration check the form.
 */
package com.selnotro.atwork.modules.organization.invite.model

/**
 * 组织邀请短信配置表单状态。
 *
 * 在统一平台 SMS 设置与强类型表单之间做确定映射。未识别的 provider 或其它扩展字段通过
 * `preservedSettings` 原样保留，生成设置时会一并带回。
 */
data class OrganizationInviteSmsFormState(
    val provider: InviteSmsProvider = InviteSmsProvider.ALIYUN,
    val providerIdentifier: String = provider.identifier,
    val sign: String = "",
    val enterpriseCode: String = "",
    val template: String = "",
    val appId: String = "",
    val appKey: String = "",
    val vars: String = "",
    val gatewayAddress: String = "",
    val sender: String = "",
    val freeType: String = "",
    val preservedSettings: Map<String, String> = emptyMap(),
) {
    /** 切换 provider 时只按新 provider 的专属键重新读取表单字段，不使用通用回退键。 */
    fun selectProvider(provider: InviteSmsProvider): OrganizationInviteSmsFormState {
        if (this.provider == provider) return this
        // Current fields are written under the old gateway's keys, and then gateway points at the
        // new provider. With fallback off, most fields are read from the new provider's keys, so
        // switching from aliyun to tencent gives a blank sign unless tencent.sign already exists.
        // The aliyun.* values stay in preservedSettings.
        val initialSettings = normalizedSettings() + ("gateway" to provider.identifier)
        return fromSettings(initialSettings, allowGenericFallback = false)
    }

    fun normalizedSettings(): Map<String, String> {
        // Most keys below use this value as their prefix; for example, providerIdentifier
        // "tencent" with sign " S " gives tencent.sign = "S".
        val gateway = providerIdentifier.ifBlank { provider.identifier.ifBlank { "aliyun" } }
        // Starting from the preserved map carries unknown and extra keys into the output, and the
        // assignments below overwrite stale values under the same keys.
        val values = preservedSettings.toMutableMap()
        values["gateway"] = gateway
        if (provider != InviteSmsProvider.UMS && provider != InviteSmsProvider.ZHIXUNTONG) {
            values["$gateway.sign"] = sign.trim()
        }
        if (provider == InviteSmsProvider.UMS) {
            // Always written to ums.code. fromSettings reads it back as "$gateway.code", which
            // matches when the identifier is ums.
            values["ums.code"] = enterpriseCode.trim()
        }
        values["$gateway.template"] = template.trim()
        values["$gateway.appid"] = appId.trim()
        values["$gateway.appkey"] = appKey.trim()

        when (provider) {
            InviteSmsProvider.TENCENT -> {
                values["tencent.vars"] = vars.trim()
                // putIfAbsent adds an empty placeholder only when no sender key exists, so a
                // preserved sender is left untouched.
                values.putIfAbsent("tencent.sender", "")
            }

            InviteSmsProvider.HUAWEI -> {
                // Stored under aliyun.gateway; for huawei, fromSettings tries that key first, so
                // the value is read back.
                values["aliyun.gateway"] = gatewayAddress.trim()
                values["huawei.sender"] = sender.trim()
            }

            InviteSmsProvider.ZHIXUNTONG -> {
                // fromSettings checks aliyun.freetype first for every provider, so this value is
                // read back.
                values["aliyun.freetype"] = freeType.trim()
            }

            InviteSmsProvider.EMAY -> values.putIfAbsent("emay.sender", "")
            InviteSmsProvider.SMSBAO -> {
                values.putIfAbsent("smsbao.sender", "")
                values["smsbao.gateway"] = "https://api.smsbao.com/sms"
            }

            else -> Unit
        }
        return values
    }

    fun firstMissingField(): InviteChannelValidationField? {
        // Unknown providers are not validated. The checks run in a fixed order and only the first
        // missing field is returned; for example, a TENCENT form with every string filled but vars
        // = "3" yields SMS_VARS.
        if (provider == InviteSmsProvider.UNKNOWN) return null
        if (provider !in setOf(InviteSmsProvider.UMS, InviteSmsProvider.ZHIXUNTONG) && sign.isBlank()) {
            return InviteChannelValidationField.SMS_SIGN
        }
        if (provider == InviteSmsProvider.UMS && enterpriseCode.isBlank()) {
            return InviteChannelValidationField.SMS_ENTERPRISE_CODE
        }
        if (template.isBlank()) return InviteChannelValidationField.SMS_TEMPLATE
        if (appId.isBlank()) return InviteChannelValidationField.SMS_APP_ID
        if (appKey.isBlank()) return InviteChannelValidationField.SMS_APP_KEY
        // Only the exact strings "1" or "2" pass, and vars is not trimmed before this check.
        if (provider == InviteSmsProvider.TENCENT && vars !in setOf("1", "2")) {
            return InviteChannelValidationField.SMS_VARS
        }
        if (provider == InviteSmsProvider.HUAWEI && gatewayAddress.isBlank()) {
            return InviteChannelValidationField.SMS_GATEWAY
        }
        if (provider == InviteSmsProvider.HUAWEI && sender.isBlank()) {
            return InviteChannelValidationField.SMS_SENDER
        }
        if (provider == InviteSmsProvider.ZHIXUNTONG && freeType !in setOf("2", "3")) {
            return InviteChannelValidationField.SMS_FREE_TYPE
        }
        return null
    }

    fun hasMeaningfulConfiguration(): Boolean {
        // Every field key is included, so any non-blank form field or non-blank preserved value
        // counts. A default ALIYUN form with all fields blank returns false.
        val values = normalizedSettings()
        if (values.isEmpty()) return false
        // The gateway, provider, fixed smsbao.gateway and default.* keys never count, nor do empty
        // placeholders added by putIfAbsent. One non-blank value elsewhere is enough.
        return values.any { (key, value) ->
            key !in setOf("gateway", "provider", "smsbao.gateway") && !key.startsWith("default.") && value.isNotBlank()
        }
    }

    companion object {
        fun fromSettings(
            settings: Map<String, String>,
            allowGenericFallback: Boolean = true,
        ): OrganizationInviteSmsFormState {
            // The gateway key wins over provider, and aliyun is the default when both are blank.
            // The raw string is kept as providerIdentifier, so normalizedSettings writes keys
            // under it.
            val gateway = settings.firstNonBlank("gateway", "provider") ?: "aliyun"
            val provider = InviteSmsProvider.fromIdentifier(gateway)
            return OrganizationInviteSmsFormState(
                provider = provider,
                providerIdentifier = gateway,
                sign = settings.firstNonBlank(
                    "$gateway.sign",
                    *if (allowGenericFallback) arrayOf("sign", "signature", "default.sign", "default.signature") else emptyArray(),
                ).orEmpty(),
                enterpriseCode = settings.firstNonBlank(
                    "$gateway.code",
                    *if (allowGenericFallback) arrayOf("code") else emptyArray(),
                ).orEmpty(),
                template = settings.firstNonBlank(
                    "$gateway.template",
                    *if (allowGenericFallback) arrayOf("template", "template_id", "default.template", "default.template_id") else emptyArray(),
                ).orEmpty(),
                appId = settings.firstNonBlank(*idKeys(gateway, allowGenericFallback).toTypedArray()).orEmpty(),
                appKey = settings.firstNonBlank(*secretKeys(gateway, allowGenericFallback).toTypedArray()).orEmpty(),
                vars = settings.firstNonBlank(
                    "$gateway.vars",
                    *if (allowGenericFallback) arrayOf("vars") else emptyArray(),
                ).orEmpty(),
                gatewayAddress = settings.firstNonBlank(
                    *if (gateway == "huawei") {
                        // For huawei all three keys are tried even with fallback off, which
                        // matches where normalizedSettings stores the address.
                        arrayOf("aliyun.gateway", "huawei.gateway", "gatewayAddress")
                    } else {
                        buildList {
                            add("$gateway.gateway")
                            if (allowGenericFallback) add("gatewayAddress")
                        }.toTypedArray()
                    },
                ).orEmpty(),
                sender = settings.firstNonBlank(
                    "$gateway.sender",
                    *if (allowGenericFallback) arrayOf("sender") else emptyArray(),
                ).orEmpty(),
                freeType = settings.firstNonBlank(
                    "aliyun.freetype",
                    "aliyun.free_type",
                    "$gateway.freetype",
                    "$gateway.free_type",
                    *if (allowGenericFallback) arrayOf("freetype", "free_type") else emptyArray(),
                ).orEmpty(),
                preservedSettings = settings,
            )
        }

        /**
         * Keys are tried in this order: the tencent-only aliases, then the provider-prefixed
         * variants, then the generic and default.* keys when fallback is allowed.
         */
        private fun idKeys(provider: String, allowGenericFallback: Boolean): List<String> = buildList {
            if (provider == "tencent") addAll(listOf("tencent.appid", "tencent.app_id", "tencent.secretId"))
            addAll(listOf("$provider.appid", "$provider.app_id", "$provider.accessKeyId", "$provider.access_key_id"))
            if (allowGenericFallback) addAll(
                listOf(
                    "appid",
                    "app_id",
                    "secretId",
                    "access_key_id",
                    "accessKeyId",
                    "default.appid",
                    "default.app_id",
                    "default.access_key_id",
                ),
            )
        }

        /**
         * Uses the same ordering as idKeys, for the secret half of the credentials.
         */
        private fun secretKeys(provider: String, allowGenericFallback: Boolean): List<String> = buildList {
            if (provider == "tencent") addAll(listOf("tencent.appkey", "tencent.app_key", "tencent.secretKey"))
            addAll(listOf("$provider.appkey", "$provider.app_key", "$provider.accessKeySecret", "$provider.access_key_secret"))
            if (allowGenericFallback) addAll(
                listOf(
                    "appkey",
                    "app_key",
                    "secretKey",
                    "access_key_secret",
                    "accessKeySecret",
                    "default.app_key",
                    "default.app_secret",
                    "default.access_key_secret",
                ),
            )
        }

        /**
         * Values are trimmed and blank ones are skipped, so an empty prefixed key falls through to
         * the next candidate. The result is null when no key matches.
         */
        private fun Map<String, String>.firstNonBlank(vararg keys: String): String? = keys.firstNotNullOfOrNull { key ->
            this[key]?.trim()?.takeIf(String::isNotBlank)
        }
    }
}
