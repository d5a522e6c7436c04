package com.selnotro.atwork.api.sdk.auth.device

import android.content.Context
import com.velbevan.workplus.encryption.gm.SM2
import com.velbevan.workplus.encryption.rsa.RSA
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.shared.DeviceAuthSecretShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/** A new key pair for this device, SM2 under the "gm" encryption setting, else RSA. */
fun generateLocalDeviceAuthSecret(): LocalDeviceAuthSecretData {
    return if ("gm".equals(AtworkConfig.OPEN_ENCRYPTION_ALGORITHM, ignoreCase = true)) {
        SM2.generateKeyPair().let { (publicKey, privateKey) -> LocalDeviceAuthSecretData("sm2", publicKey, privateKey) }
    } else {
        RSA.generateKeyPair().let { (publicKey, privateKey) -> LocalDeviceAuthSecretData("rsa", publicKey, privateKey) }
    }
}

/** The saved key pair of this device, or a new one that is saved from now on. */
@Synchronized
fun checkAndGetLocalDeviceSecret(context: Context): LocalDeviceAuthSecretData {
    DeviceAuthSecretShareInfo.getLocalDeviceSecretSaved(context)?.let { return it }
    return generateLocalDeviceAuthSecret().also { DeviceAuthSecretShareInfo.updateLocalDeviceSecretSaved(context, it) }
}
