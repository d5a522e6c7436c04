/*
 * Models one behaviour log record that is sent as JSON. The three enums type its kind, platform
 * and status, and Gson names map the fields to the server's snake_case keys. A builder fills the
 * record field by field before it is handed on.
 */
package com.selnotro.atwork.infrastructure.model.log.behavior

import com.google.gson.annotations.SerializedName

/**
 * Gson writes enum values by their constant names, so renaming a constant changes what is sent.
 */
enum class Type { CLICK, VISIT, TAB_CLICK, TAB_VISIT, SHAKE_URL_VISIT, APP_CLICK, APP_VISIT }

enum class Platform { ANDROID }

enum class Status { NORMAL }

/** One behaviour log record: what the user did (type, key tag, client), when, and on which device and place. */
class LogItem {
    @SerializedName("id") var id: String? = null
    @SerializedName("key_tag") var keyTag: String? = null
    @SerializedName("type") var type: Type? = null
    /**
     * Begin and end stay 0 unless they are set, and every field whose builder setter is not called
     * stays null.
     */
    @SerializedName("begin") var begin: Long = 0
    @SerializedName("end") var end: Long = 0
    @SerializedName("client_id") var clientId: String? = null
    @SerializedName("client_domain_id") var clientDomainId: String? = null
    @SerializedName("client_org_code") var clientOrgCode: String? = null
    @SerializedName("client_name") var clientName: String? = null
    @SerializedName("intro") var intro: String? = null
    @SerializedName("system_model") var systemModel: String? = null
    @SerializedName("system_version") var systemVersion: String? = null
    @SerializedName("product_version") var productVersion: String? = null
    @SerializedName("platform") var platform: Platform? = null
    @SerializedName("build_no") var buildNo: String? = null
    @SerializedName("release") var release: String? = null
    @SerializedName("status") var status: Status? = null
    @SerializedName("ip") var ip: String? = null
    @SerializedName("bundle") var bundle: String? = null
    @SerializedName("country") var country: String? = null
    @SerializedName("province") var province: String? = null
    @SerializedName("city") var city: String? = null

    /**
     * Wraps one LogItem that is created up front. Each setter writes straight into it and returns
     * this builder through apply, so calls chain.
     */
    class Builder {
        private val item = LogItem()
        fun setId(value: String?) = apply { item.id = value }
        fun setKeyTag(value: String?) = apply { item.keyTag = value }
        fun setType(value: Type?) = apply { item.type = value }
        fun setBegin(value: Long) = apply { item.begin = value }
        fun setEnd(value: Long) = apply { item.end = value }
        fun setClientId(value: String?) = apply { item.clientId = value }
        fun setClientDomainId(value: String?) = apply { item.clientDomainId = value }
        fun setClientOrgCode(value: String?) = apply { item.clientOrgCode = value }
        fun setClientName(value: String?) = apply { item.clientName = value }
        fun setIntro(value: String?) = apply { item.intro = value }
        fun setSystemModel(value: String?) = apply { item.systemModel = value }
        fun setSystemVersion(value: String?) = apply { item.systemVersion = value }
        fun setProductVersion(value: String?) = apply { item.productVersion = value }
        fun setPlatform(value: Platform?) = apply { item.platform = value }
        fun setBuildNo(value: String?) = apply { item.buildNo = value }
        fun setRelease(value: String?) = apply { item.release = value }
        fun setStatus(value: Status?) = apply { item.status = value }
        fun setIp(value: String?) = apply { item.ip = value }
        fun setBundle(value: String?) = apply { item.bundle = value }
        fun setCountry(value: String?) = apply { item.country = value }
        fun setProvince(value: String?) = apply { item.province = value }
        fun setCity(value: String?) = apply { item.city = value }
        /**
         * Returns the same instance rather than a copy. A setter called after build, or a second
         * build, therefore changes the record already handed out.
         */
        fun build(): LogItem = item
    }

    companion object {
        /**
         * Exposes newBuilder as a static method, so Java callers can write LogItem.newBuilder()
         * instead of going through Companion.
         */
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
