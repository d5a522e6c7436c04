/*
 * Both methods turn their strings into UTF-8 bytes and share toHex, so each result is 40 hex
 * characters long.
 */
package com.velbevan.workplus.encryption.sha

import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** SHA-1 digests and HMAC-SHA1 signatures as lowercase hex. */
object SHA {

    @JvmStatic
    fun sha1ToString(data: String): String =
        MessageDigest.getInstance("SHA-1").digest(data.toByteArray(Charsets.UTF_8)).toHex()

    @JvmStatic
    fun hmacSha1ToString(secret: String, data: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        return mac.doFinal(data.toByteArray(Charsets.UTF_8)).toHex()
    }

    /**
     * The mask maps each signed byte to 0..255, so -1 prints as ff; the two-digit format keeps
     * 0x0a as 0a.
     */
    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
