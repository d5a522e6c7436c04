package com.velbevan.workplus.encryption.aes

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES in CBC mode. The transformation names the padding; with NoPadding the caller pads first
 * (see [toPcs7Encode]). A null provider uses the platform default.
 */
object AES {

    @JvmStatic
    fun cbcEncrypt(transformation: String, key: ByteArray, iv: ByteArray, provider: String?, data: ByteArray): ByteArray =
        cipher(transformation, provider, Cipher.ENCRYPT_MODE, key, iv).doFinal(data)

    @JvmStatic
    fun cbcDecrypt(transformation: String, key: ByteArray, iv: ByteArray, provider: String?, data: ByteArray): ByteArray =
        cipher(transformation, provider, Cipher.DECRYPT_MODE, key, iv).doFinal(data)

    private fun cipher(transformation: String, provider: String?, mode: Int, key: ByteArray, iv: ByteArray): Cipher {
        val cipher = if (provider == null) Cipher.getInstance(transformation) else Cipher.getInstance(transformation, provider)
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher
    }
}
