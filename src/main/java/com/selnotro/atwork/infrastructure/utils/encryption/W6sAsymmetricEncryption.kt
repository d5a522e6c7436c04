/*
 * Encrypts and decrypts bytes with SM2 or RSA, using keys fetched from the local or remote device
 * secret. encrypt and decrypt choose SM2 when AtworkConfig.OPEN_ENCRYPTION_ALGORITHM equals "gm"
 * in any letter case, and RSA otherwise. getDeviceAuthKey base64-decodes the remote secret's key
 * field, passes it through decrypt and parses the UTF-8 JSON into a DeviceAuthKey.
 * deriveDeviceAuthKey does the same with secrets passed in by the caller, and it chooses SM2 from
 * the local secret's algorithm field, not from the config.
 */
package com.selnotro.atwork.infrastructure.utils.encryption

import android.content.Context

import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.base64.Base64Util
import com.velbevan.workplus.encryption.gm.SM2
import com.velbevan.workplus.encryption.rsa.RSA
import com.velbevan.workplus.encryption.rsa.toRsaPKCS8PrivateKey
import com.velbevan.workplus.encryption.rsa.toRsaX509PublicKey
import com.selnotro.atwork.infrastructure.manager.getLocalDeviceSecretSync
import com.selnotro.atwork.infrastructure.manager.getRemoteDeviceSecretSync
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.model.device.DeviceAuthKey
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/**
 * wp6s 非对称加密相关
 * */
object W6sAsymmetricEncryption {

    /**
     * The default key is evaluated only when the caller leaves it out. It then fetches the remote
     * secret synchronously and decodes its base64 publicKey.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun encrypt(context: Context, key: ByteArray = getRemoteDeviceSecretSync(context).publicKey.base64ToByteArray(), data: ByteArray): ByteArray {
        // The comparison ignores case, so "GM" also selects SM2. Any other value, or null, falls
        // through to RSA.
        return if ("gm".equals(AtworkConfig.OPEN_ENCRYPTION_ALGORITHM, ignoreCase = true)) {
            SM2.encrypt(key = key, data = data)
        } else {
            // In the RSA path, key must hold X.509-encoded public key bytes.
            RSA.encrypt(key = toRsaX509PublicKey(key), data = data)
        }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun decrypt(context: Context, key: ByteArray? = null, data: ByteArray): ByteArray {
        // The SM2 path ignores the key argument and always decrypts with the local private key.
        return if ("gm".equals(AtworkConfig.OPEN_ENCRYPTION_ALGORITHM, ignoreCase = true)) {
            SM2.decrypt(key = getLocalDeviceSecretSync(context).privateKey, data = data)
        } else {
            val publicKeyResult = getRemoteDeviceSecretSync(context)
            // RSA uses the local private key only when the config asks for a local secret exchange
            // and the remote pk flag is exactly true. A pk of false or null takes the else branch,
            // which uses the passed key or, if none is passed, the remote public key.
            if (AtworkConfig.needExchangeLocalSecret() && true == publicKeyResult.pk) {
                // 如果包含私钥信息, 用自己的私钥去解密
                val localDeviceSecret = getLocalDeviceSecretSync(context).privateKey

                // The local privateKey is read as PKCS#8-encoded bytes.
                RSA.decrypt(key = toRsaPKCS8PrivateKey(localDeviceSecret), data = data)
            } else {
                // 不包含私钥, 用对方提供的公钥去解密
                RSA.decrypt(key = toRsaX509PublicKey(key ?: publicKeyResult.publicKey.base64ToByteArray()), data = data)
            }
        }
    }


    /**
     * 获取当前设备对应的设备鉴权认证密钥
     * @return device auth key
     */
    @JvmStatic
    @Throws(java.lang.Exception::class)
    fun getDeviceAuthKey(context: Context): DeviceAuthKey {
        //datakey
        val data = getRemoteDeviceSecretSync(context).key

        //decrypt
        val dataBytes = Base64Util.decodeToByteArray(data)
        // Passing null lets decrypt pick its key from the config and the remote flags. The !!
        // throws if base64 decoding returned null.
        val authKeyJsonBytes = decrypt(context, null, dataBytes!!)

        //construct
        val authKeyJsonString = String(authKeyJsonBytes, Charsets.UTF_8)
        val deviceAuthKey: DeviceAuthKey = JsonUtil.fromJson(authKeyJsonString, DeviceAuthKey::class.java)

        return deviceAuthKey
    }

    /**
     * 获取目标设备对应的设备鉴权认证密钥, 使用本地, 或者远端设备对应的密钥信息进行解密
     *
     * @param localDeviceSecret 本地设备信息
     * @param remoteDeviceSecret 远端设备信息
     *
     * @return device auth key
     */
    @Throws(java.lang.Exception::class)
    fun deriveDeviceAuthKey(remoteDeviceSecret: GetDeviceAuthSecretResult, localDeviceSecret: LocalDeviceAuthSecretData?): DeviceAuthKey {
        //datakey
        val encryptedKeyBytes = Base64Util.decodeToByteArray(remoteDeviceSecret.key)

        // A null localDeviceSecret makes the safe call yield null, which never equals "sm2", so
        // the RSA branch is used. An algorithm of "SM2" selects SM2.
        val authKeyJsonBytes: ByteArray = if (localDeviceSecret?.algorithm.equals("sm2", ignoreCase = true)) {
            val privateKey = requireNotNull(localDeviceSecret).privateKey

            SM2.decrypt(key = privateKey, data = encryptedKeyBytes!!)

        } else {
            // 分支一: 对端未标记携带私钥信息, 使用对端传递的公钥来进行解密
            if (true != remoteDeviceSecret.pk) {
                // A remote pk of false or null both reach this branch.
                RSA.decrypt(key = toRsaX509PublicKey(remoteDeviceSecret.publicKey.base64ToByteArray()), data = encryptedKeyBytes!!)

            } else {
                // 分支二: 对端标记携带私钥信息, 使用本地私钥进行解密
                val localDeviceSecret1 = localDeviceSecret?: throw java.lang.IllegalArgumentException("Local device secret is required to decrypt target device auth key")


                // The local key must be PKCS#8. Without a local secret, the line above throws
                // IllegalArgumentException first.
                val key = toRsaPKCS8PrivateKey(localDeviceSecret1.privateKey)

                RSA.decrypt(key = key, data = encryptedKeyBytes!!)

            }
        }

        //construct
        val authKeyJsonString = String(authKeyJsonBytes, Charsets.UTF_8)
        val deviceAuthKey: DeviceAuthKey = JsonUtil.fromJson(authKeyJsonString, DeviceAuthKey::class.java)

        return deviceAuthKey
    }

}
