/*
 * Builds signed request headers and handles AES encryption of request bodies and decryption of
 * responses for the secret V2 API. GET signing uses the device sign key and adds the domain
 * header, but only when the V2 flag is on. POST signing covers a nonce, a timestamp and the SHA-1
 * of the body. These values go out either as headers or as lowercased query parameters. An
 * encrypted response is decrypted with the device AES key and written back into httpResult.result
 * as plain status, message and result JSON.
 */
@file:JvmName("ApiSecretHelper")

package com.selnotro.atwork.api.sdk.util

import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.velbevan.workplus.encryption.aes.AES
import com.velbevan.workplus.encryption.aes.toPcs7Decode
import com.velbevan.workplus.encryption.aes.toPcs7Encode
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.base64.toBase64
import com.velbevan.workplus.encryption.extension.toPlainString
import com.velbevan.workplus.encryption.sha.SHA
import com.selnotro.atwork.api.sdk.model.EncryptionResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.wallet_1.assembleAuthHeaderMap
import com.selnotro.atwork.api.sdk.wallet_1.generateSignature
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.WalletEncryptRequestJson
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.device.DeviceAuthKey
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper
import com.selnotro.atwork.infrastructure.utils.encryption.nonce
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.w6s.ctxApp

import java.util.Locale

import org.json.JSONObject

/**
 * Returns null on any exception after printing the stack trace, so a null result can mean either
 * that V2 is off or that signing failed.
 */
fun urlAuthOrNullByGetRequest(url: String): Map<String, String>? {
    return try {
        urlAuthByGetRequest(url)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads the V2 flag from DomainSettingsManager on every call.
 */
fun urlAuthByGetRequest(url: String): Map<String, String>? {
    return urlAuthByGetRequest(url, DomainSettingsManager.getInstance().secretV2ApiEnabled())
}

/**
 * Uses AtworkConfig.DOMAIN_ID as the domain.
 */
fun urlAuthByGetRequest(url: String, secretV2ApiEnabled : Boolean): Map<String, String>? {
    return urlAuthByGetRequest(url, secretV2ApiEnabled, AtworkConfig.DOMAIN_ID)
}

/**
 * Returns null when V2 is off. Otherwise it copies the signed headers into a mutable map and sets
 * X-WP-DOMAIN last, so it replaces any value assembleAuthHeaderMap put there.
 */
fun urlAuthByGetRequest(url: String, secretV2ApiEnabled : Boolean, domainId  : String): Map<String, String>? {
    if (!secretV2ApiEnabled) {
        return null
    }
    val deviceAuthKey: DeviceAuthKey = W6sAsymmetricEncryption.getDeviceAuthKey(ctxApp)
    val headMap = assembleAuthHeaderMap(deviceAuthKey.signKey, url)
    val additionalHeaderMap = headMap.toMutableMap()
    additionalHeaderMap["X-WP-DOMAIN"] = domainId

    return additionalHeaderMap
}

/**
 * Unlike the other overloads, this one ignores the V2 flag and the stored key. It always signs
 * with the given key, the current time and the given domain.
 */
fun urlAuthByGetRequest(url: String, domainId  : String, deviceAuthKey: DeviceAuthKey): Map<String, String> {
    return assembleAuthHeaderMap(
        deviceAuthKey.signKey, url, System.currentTimeMillis(), domainId)
}

/**
 * Signs the body with the stored device sign key and does no V2 check.
 */
fun postAuthRequest(body : Any): Map<String, String> {
    val deviceAuthKey: DeviceAuthKey = W6sAsymmetricEncryption.getDeviceAuthKey(ctxApp)
    return assembleAuthHeaderMap(deviceAuthKey.signKey, body)
}

fun getAesKey(): String {
    return W6sAsymmetricEncryption.getDeviceAuthKey(ctxApp).aesKey
}

/**
 * Does nothing when V2 is off. Otherwise it decrypts with the stored AES key.
 */
fun doDecryptHttpResult(httpResult: HttpResult) {
    doDecryptHttpResult(httpResult, DomainSettingsManager.getInstance().secretV2ApiEnabled())
}

fun doDecryptHttpResult(httpResult: HttpResult, secretV2ApiEnabled: Boolean) {
    if (!secretV2ApiEnabled) {
        return
    }
    doDecryptHttpResult(httpResult, getAesKey())
}

fun doDecryptHttpResult(httpResult: HttpResult, deviceAuthKey: DeviceAuthKey) {
    doDecryptHttpResult(httpResult, deviceAuthKey.aesKey)
}

/**
 * If the raw result does not parse as EncryptionResponseJson, httpResult is left unchanged.
 * Otherwise the parsed object is passed to httpResult.result(it), and the decryption step reads it
 * back through resultResponse.
 */
private fun doDecryptHttpResult(httpResult: HttpResult, aesKey : String) {
    val response = NetGsonHelper.fromNetJson(httpResult.result,
            EncryptionResponseJson::class.java)
    response?.let {
        httpResult.result(it)
        handleDecryptHttpResult(httpResult, aesKey)
    }
}

private fun handleDecryptHttpResult(httpResult: HttpResult, aesKey: String) {
    val obj = httpResult.resultResponse
    if (obj is EncryptionResponseJson) {
        try {
            val result : String? = obj.result

            // A result that starts with { is taken as plain JSON and left untouched. A null result
            // is also skipped, so only other strings are decrypted.
            if (result != null && !result.startsWith("{")) {
                val resultAfterDecode = aesDecrypt(aesKey, obj.result)
                val jsonString = buildDecryptedResponseJson(obj.status, obj.message, resultAfterDecode)

                httpResult.result = jsonString
            }
        } catch (e: Exception) {
            // Any failure, including decrypted text that is not valid JSON, is logged and reported
            // through httpResult.exception rather than thrown.
            Logger.e("[encryption]",
                    "[encryption] handleDecryptHttpResult1 exception: ${e.localizedMessage} stack: ${Log.getStackTraceString(e)}")
            httpResult.exception(e.localizedMessage)
        }
    }
}

/**
 * For example, status 0, message ok and a blank decryptResult give
 * {"status":0,"message":"ok","result":{}}. A non-blank decryptResult must parse as JSON, or
 * JsonParser throws.
 */
fun buildDecryptedResponseJson(status: Int?, message: String?, decryptResult: String): String {
    val obj = JsonObject()
    obj.addProperty("status", status)
    obj.addProperty("message", message)
    val resultJsonObj = if (decryptResult.isBlank()) {
        JsonObject()
    } else {
        JsonParser().parse(decryptResult)
    }

    obj.add("result", resultJsonObj)

    return obj.toString()
}

@Throws(Exception::class)
private fun aesDecrypt(aesKey : String, data  : String?) : String {
    if (data == null) {
        return ""
    }

    // A key whose length is a multiple of 4 gets one = appended before decoding, so a 44-character
    // key becomes 45 characters. Keys of other lengths are decoded as they are.
    val fixAesKey = if (aesKey.length % 4 == 0) { // fix base64 url decode
        "$aesKey="
    } else {
        aesKey
    }

    // The IV is the first 16 bytes of the decoded key. The cipher runs with NoPadding, so
    // toPcs7Decode strips the PKCS7 padding afterwards.
    return AES.cbcDecrypt(
            "AES/CBC/NoPadding",fixAesKey.base64ToByteArray(),
            fixAesKey.base64ToByteArray().sliceArray(IntRange(0, 15)),
            null, data.base64ToByteArray())
            .toPcs7Decode()
            .toPlainString()
}

/**
 * Serialises data to JSON, encrypts that string, and then serialises the base64 ciphertext again
 * inside WalletEncryptRequestJson.
 */
fun wrapAesEncrypt(data : Any) : String {
    val bodyJsonString = JsonUtil.toJson(data)
    val encryptedBody = aesEncrypt(bodyJsonString)

    return JsonUtil.toJson(WalletEncryptRequestJson(encryptedBody))
}

/**
 * Mirrors aesDecrypt with the same key adjustment and key-derived IV. Here toPcs7Encode adds the
 * padding before the unpadded CBC call, and the ciphertext is returned as base64.
 */
fun aesEncrypt(data : String) : String {
    var aesKey = getAesKey()
    if (aesKey.length % 4 == 0) { // fix base64 url decode
        aesKey += "="
    }

    val encryptedString = AES.cbcEncrypt(
            "AES/CBC/NoPadding",
            aesKey.base64ToByteArray(), aesKey.base64ToByteArray().sliceArray(IntRange(0, 15)),
            null, data.toByteArray().toPcs7Encode())
            .toBase64()

    return encryptedString
}

/**
 * getValue cannot miss here, because the one-element list always yields an entry for url.
 */
fun assembleUrlWithPostParams(pNonce : String, publicKey : String, requestData : String, url : String) : String {
    return assembleUrlsWithPostParams(pNonce, publicKey, requestData, url).getValue(url)
}

fun assembleUrlsWithPostParams(pNonce : String, publicKey : String, requestData : String, url : String) : Map<String, String> {
    return assembleUrlsWithPostParams(pNonce, publicKey, requestData, listOf(url))
}

fun assembleUrlsWithPostParams(pNonce : String, publicKey : String, requestData : String, urls  : List<String>) : Map<String, String>{
    val headerMap = assemblePostHeaderMap(pNonce, publicKey, requestData)
    val additionalHeaderMap = headerMap.toMutableMap()

    // lower key
    val lowerKeyMap = mutableMapOf<String, String>().apply {
        // Header names are lowercased with Locale.ROOT so the result does not depend on the device
        // locale; X-WP-NONCE becomes the query parameter x-wp-nonce.
        additionalHeaderMap.forEach { entry ->
            this[entry.key.lowercase(Locale.ROOT)] = entry.value
        }
    }

    // Every URL gets the same nonce, timestamp and signature, computed once above. Duplicate URLs
    // collapse into one map entry.
    return urls.associateWith { url ->
        val withParams = UrlHandleHelper.addParams(url, lowerKeyMap)
        withParams
    }
}

fun assemblePostHeaderMap(pNonce : String, publicKey : String, requestData : String) : Map<String, String> {
    // An empty nonce is replaced by a freshly generated one, and that value is both signed and
    // sent.
    val nonce : String = if (TextUtils.isEmpty(pNonce)) {
        nonce()
    } else {
        pNonce
    }

    // The timestamp is read once and used in both the signature and the header. The signature
    // covers the SHA-1 of requestData, the nonce and the timestamp in that order, keyed by
    // publicKey.
    val timestamp : String = TimeUtil.getCurrentTimeInMillis().toString()

    // 设备 ID
    val deviceId: String = AtworkConfig.DEVICE_ID
    // Only the device ID is URI-encoded in the returned map. The nonce, timestamp, signature and
    // domain go out unchanged.
    val domainId : String = AtworkConfig.DOMAIN_ID

    // 签名
    val signature: String = generateSignature(publicKey, arrayListOf(SHA.sha1ToString(requestData), nonce, timestamp))

    // 添加请求头
    return hashMapOf(
            "X-WP-DEVICE-ID" to Uri.encode(deviceId),
            "X-WP-NONCE" to nonce,
            "X-WP-TIMESTAMP" to timestamp,
            "X-WP-SIGNATURE" to signature,
            "X-WP-DOMAIN" to domainId)
}

/**
 * Builds a JSON body from the login user id, the current organisation under the key code, and the
 * given nonce. org.json drops any key whose value is null.
 */
fun getClearBodyString(nonce : String): String {
    val body = JSONObject()
    body.put("user_id", LoginUserInfo.getInstance().getLoginUserId(ctxApp))
    body.put("code", PersonalShareInfo.getInstance().getCurrentOrg(ctxApp))
    body.put("nonce", nonce)

    return body.toString()
}
