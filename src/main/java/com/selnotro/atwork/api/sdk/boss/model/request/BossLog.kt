/*
 * Holds one log record about the user, device, app build, server address, quota, issue and expiry
 * figures and proxy state, which Gson writes to JSON under each @SerializedName key. The device
 * fields and createTime are filled from defaults when the object is built, so a caller supplies
 * only the user, app and event values.
 */
package com.selnotro.atwork.api.sdk.boss.model.request

import android.os.Build
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Required parameters such as deviceName come after defaulted ones, so a caller keeps the defaults
 * only by passing the later arguments by name. appName is sent under the key "productName", and
 * createTime holds the time the object was built, not the time it is sent.
 */
data class BossLog(
    @SerializedName("userId") val userId: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("devicePlatform") val devicePlatform: String = "Android".uppercase(Locale.ROOT),
    @SerializedName("deviceId") val deviceId: String = AtworkConfig.getDeviceId(),
    @SerializedName("deviceName") val deviceName: String,
    @SerializedName("systemVersion") val systemVersion: String = Build.VERSION.RELEASE,
    @SerializedName("systemModel") val systemModel: String = Build.MODEL,
    @SerializedName("productBuildNo") val productBuildNo: Int,
    @SerializedName("productVersion") val productVersion: String,
    @SerializedName("productName") val appName: String,
    @SerializedName("domainName") val domainName: String?,
    @SerializedName("hostname") val hostname: String?,
    @SerializedName("ip") val ip: String?,
    @SerializedName("cause") val cause: String,
    @SerializedName("issueId") val issueId: String?,
    @SerializedName("createTime") val createTime: Long = TimeUtil.getCurrentTimeInMillis(),
    @SerializedName("userQuota") val userQuota: Int?,
    @SerializedName("issueTime") val issueTime: Long?,
    @SerializedName("issueDays") val issueDays: Int?,
    @SerializedName("expiredTime") val expiredTime: Long?,
    @SerializedName("proxyEnabled") val proxyEnabled: Boolean
)
