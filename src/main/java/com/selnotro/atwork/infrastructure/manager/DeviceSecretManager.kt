package com.selnotro.atwork.infrastructure.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.auth.checkAndGetDeviceSecretResultSync
import com.selnotro.atwork.api.sdk.auth.device.checkAndGetLocalDeviceSecret
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData

/** The server's device secret: the saved one while active, else a new one from the server. */
fun getRemoteDeviceSecretSync(context: Context): GetDeviceAuthSecretResult =
    checkAndGetDeviceSecretResultSync(context, false, false)

/** This device's own key pair, made and saved on first use. */
fun getLocalDeviceSecretSync(context: Context): LocalDeviceAuthSecretData = checkAndGetLocalDeviceSecret(context)
