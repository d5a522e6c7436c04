package com.velbevan.workplus.encryption.rsa

import java.security.Key
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA with PKCS#1 v1.5 padding. Either key of a pair may encrypt; the other one decrypts.
 */
object RSA {

    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    @JvmStatic
    fun encrypt(key: Key, data: ByteArray): ByteArray = Cipher.getInstance(TRANSFORMATION).run {
        init(Cipher.ENCRYPT_MODE, key)
        doFinal(data)
    }

    @JvmStatic
    fun decrypt(key: Key, data: ByteArray): ByteArray = Cipher.getInstance(TRANSFORMATION).run {
        init(Cipher.DECRYPT_MODE, key)
        doFinal(data)
    }

    /** A new 2048-bit pair: X.509 public key bytes, PKCS#8 private key bytes. */
    @JvmStatic
    fun generateKeyPair(): Pair<ByteArray, ByteArray> {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        return pair.public.encoded to pair.private.encoded
    }
}

fun toRsaX509PublicKey(key: ByteArray): PublicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(key))

fun toRsaPKCS8PrivateKey(key: ByteArray): PrivateKey = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(key))
