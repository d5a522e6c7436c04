/*
 * Builds an encrypted header value. It gathers the API host, the local IP, the current time and a
 * variant chosen from the package name into a LiteLicenseLegalityHeaderMetadata, serializes that
 * to JSON, pads it, encrypts it with AES-CBC and returns Base64. Both the key and the IV come from
 * ENCRYPT_KEY through an MD5-then-Base64 step, so any reader of the value needs the same
 * derivation.
 */
package com.selnotro.atwork.api.sdk.lite

import android.net.Uri

import com.velbevan.workplus.encryption.aes.AES
import com.velbevan.workplus.encryption.aes.toPcs7Encode
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.base64.toBase64
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.extension.md5
import com.selnotro.atwork.infrastructure.utils.extension.appContext

object LiteLicenseLegalityHeaderGenerator {
    @JvmStatic
    @Throws(Exception::class)
    fun generateLiteLicenseLegalityHeaderMetadataValue(
    ): String {
        val packageName = AppUtil.getPackageName(appContext)
        // Only the two listed package names map to a variant; any other package gives null, which
        // Gson omits from the JSON by default.
        val variant:String? = when {
            packageName.equals("com.velbevan.workplus.lite", ignoreCase = true) -> "workplus"
            packageName.equals("com.velbevan.beeworks.se", ignoreCase = true) -> "beeworks"
            else -> null
        }

        val liteLicenseLegalityHeaderMetadata = kotlin.run {
            // Both !! calls throw if API_URL has no host or no local IP is found; the function
            // declares @Throws for callers.
            val host = Uri.parse(AtworkConfig.API_URL).host!!
            val ip: String = NetworkStatusUtil.getLocalIpAddress(true)!!
            val timestamp: Long = TimeUtil.getCurrentTimeInMillis()
            LiteLicenseLegalityHeaderMetadata(host, ip, timestamp, variant)
        }

        // md5 of the key plus its first 11 chars and "=" forms a base64 string decoding to the AES key
        val encryptKey = ENCRYPT_KEY.md5().let { md5:String ->
            """$md5${md5.take(11)}="""
        }

        // The 32 hex characters of the MD5, plus 11 more and "=", make 44 Base64 characters, which
        // decode to 32 bytes, an AES-256 key.
        val byteKeyEncodeWithDecoderBase64 = encryptKey.base64ToByteArray()
        LogUtil.d("[debug] metadata: ${JsonUtil.toJson(liteLicenseLegalityHeaderMetadata)}")

        // The IV is the first 16 bytes of the key, one AES block, so it is the same on every call;
        // the outputs differ only because the metadata holds a timestamp.
        val iv = byteKeyEncodeWithDecoderBase64.sliceArray(0..15)
        val metadata = JsonUtil.toJson(liteLicenseLegalityHeaderMetadata).toByteArray()
        // The cipher runs with NoPadding, so toPcs7Encode must first extend the JSON bytes to a
        // whole number of 16-byte blocks, for example 50 bytes to 64.
        val result = AES.cbcEncrypt("AES/CBC/NoPadding", byteKeyEncodeWithDecoderBase64, iv, null, metadata.toPcs7Encode()).toBase64()
        LogUtil.d("[debug] result: $result ")
        return result
    }


    /**
     * Input to the MD5 step; changing it changes both the key and the IV.
     */
    private const val ENCRYPT_KEY = "YOUR_ENCRYPT_KEY"
}
