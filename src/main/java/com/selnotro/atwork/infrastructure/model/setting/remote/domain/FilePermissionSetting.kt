package com.selnotro.atwork.infrastructure.model.setting.remote.domain

import com.google.gson.annotations.SerializedName

/**
 * One file-permission rule of the domain: the scopes it applies to ("addresser:allow",
 * "recipient:deny", ...), and the platforms and IP ranges it allows or denies.
 */
class FilePermissionSetting {

    @SerializedName("scope")
    var scopeList: List<String> = emptyList()

    @SerializedName("deny_platforms")
    var denyPlatforms: List<String>? = null

    @SerializedName("allow_platforms")
    var allowPlatforms: List<String>? = null

    @SerializedName("deny_ips")
    var denyIps: List<String>? = null

    @SerializedName("allow_ips")
    var allowIps: List<String>? = null

    override fun toString() = "FilePermissionSetting(scope=$scopeList, denyPlatforms=$denyPlatforms, allowPlatforms=$allowPlatforms, denyIps=$denyIps, allowIps=$allowIps)"
}
