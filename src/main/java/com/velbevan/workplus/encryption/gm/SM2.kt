package com.velbevan.workplus.encryption.gm

import org.bouncycastle.asn1.gm.GMNamedCurves
import org.bouncycastle.crypto.engines.SM2Engine
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.params.ParametersWithRandom
import java.math.BigInteger
import java.security.SecureRandom

/**
 * SM2 public-key encryption on the sm2p256v1 curve, ciphertext in C1C3C2 order. Keys are raw:
 * the public key is the uncompressed point, the private key the 32-byte scalar.
 */
object SM2 {

    private val curve = GMNamedCurves.getByName("sm2p256v1")
    private val domain = ECDomainParameters(curve.curve, curve.g, curve.n, curve.h)

    @JvmStatic
    fun encrypt(key: ByteArray, data: ByteArray): ByteArray {
        val engine = SM2Engine(SM2Engine.Mode.C1C3C2)
        engine.init(true, ParametersWithRandom(ECPublicKeyParameters(curve.curve.decodePoint(key), domain), SecureRandom()))
        return engine.processBlock(data, 0, data.size)
    }

    @JvmStatic
    fun decrypt(key: ByteArray, data: ByteArray): ByteArray {
        val engine = SM2Engine(SM2Engine.Mode.C1C3C2)
        engine.init(false, ECPrivateKeyParameters(BigInteger(1, key), domain))
        return engine.processBlock(data, 0, data.size)
    }

    /** A new pair: uncompressed public point, 32-byte private scalar. */
    @JvmStatic
    fun generateKeyPair(): Pair<ByteArray, ByteArray> {
        val random = SecureRandom()
        var d: BigInteger
        do {
            d = BigInteger(curve.n.bitLength(), random)
        } while (d.signum() == 0 || d >= curve.n.subtract(BigInteger.ONE))
        val publicKey = curve.g.multiply(d).normalize().getEncoded(false)
        val privateKey = d.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else ByteArray(32 - it.size) + it }
        return publicKey to privateKey
    }
}
