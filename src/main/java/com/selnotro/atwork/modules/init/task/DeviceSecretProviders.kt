package com.selnotro.atwork.modules.init.task

import android.content.Context
import com.selnotro.atwork.api.sdk.auth.checkAndGetDeviceSecretResultSync
import com.selnotro.atwork.api.sdk.auth.device.checkAndGetLocalDeviceSecret
import com.selnotro.atwork.infrastructure.manager.LocalDeviceSecretSource
import com.selnotro.atwork.infrastructure.manager.RemoteDeviceSecretSource
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData

/** The server's device secret through the API layer: the saved one while active, else fetched. */
object RemoteDeviceSecretProvider : RemoteDeviceSecretSource {
    override fun getRemoteDeviceSecretSync(context: Context): GetDeviceAuthSecretResult =
        checkAndGetDeviceSecretResultSync(context, false, false)
}

/** This device's key pair through the API layer, made and saved on first use. */
object LocalDeviceSecretProvider : LocalDeviceSecretSource {
    override fun getLocalDeviceSecretSync(context: Context): LocalDeviceAuthSecretData =
        checkAndGetLocalDeviceSecret(context)
}
