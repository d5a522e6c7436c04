@file:JvmName("BossRequest")

package com.selnotro.atwork.api.sdk.boss

import android.util.Base64
import com.selnotro.atwork.api.sdk.boss.model.response.BossCheckUpgradeResponse
import com.selnotro.atwork.api.sdk.model.EncryptionResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import org.json.JSONException
import org.json.JSONObject

/** The domain the BOSS requests are about: the domain the app is on. */
fun getRequestDomainId(): String = AtworkConfig.DOMAIN_ID

/** BOSS bodies and results travel as base64 of their UTF-8 JSON. */
fun String.encodeResult(): String = Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

/** The decoded result JSON; null when it is not base64 of a JSON object (the answer is then unusable). */
fun String.decodeResultAndCheck(httpResult: HttpResult): String? {
    val decoded = runCatching { String(Base64.decode(this, Base64.NO_WRAP), Charsets.UTF_8) }.getOrNull() ?: return null
    return try {
        JSONObject(decoded)
        decoded
    } catch (e: JSONException) {
        null
    }
}

/** Who asks: this device, the domain and when. */
fun assembleAuthHeaderMap(): Map<String, String> = hashMapOf(
    "X-WP-DEVICE-ID" to AtworkConfig.getDeviceId(),
    "X-WP-DOMAIN" to getRequestDomainId(),
    "X-WP-TIMESTAMP" to TimeUtil.getServerTimeInMills().toString(),
)

/** The upgrade answer with its result decoded; null when it can't be read. */
fun fromBossCheckUpgradeNetJson(domainId: String, httpResult: HttpResult): BossCheckUpgradeResponse? {
    val raw = httpResult.result ?: return null
    val envelope = NetGsonHelper.fromNetJson(raw, EncryptionResponseJson::class.java) ?: return null
    val decoded = envelope.result?.decodeResultAndCheck(httpResult) ?: return null
    return NetGsonHelper.fromNetJson(JSONObject(raw).put("result", JSONObject(decoded)).toString(), BossCheckUpgradeResponse::class.java)
}
