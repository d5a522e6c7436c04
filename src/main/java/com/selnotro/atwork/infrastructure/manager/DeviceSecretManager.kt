package com.selnotro.atwork.infrastructure.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData

/** Hands out the server's device secret (the API layer fetches it); set at start. */
interface RemoteDeviceSecretSource {
    fun getRemoteDeviceSecretSync(context: Context): GetDeviceAuthSecretResult
}

/** Hands out this device's own key pair; set at start. */
interface LocalDeviceSecretSource {
    fun getLocalDeviceSecretSync(context: Context): LocalDeviceAuthSecretData
}

@Volatile
private var remoteDeviceSecretProvider: RemoteDeviceSecretSource? = null

@Volatile
private var localDeviceSecretProvider: LocalDeviceSecretSource? = null

fun setRemoteDeviceSecretProvider(provider: RemoteDeviceSecretSource) {
    remoteDeviceSecretProvider = provider
}

fun setLocalDeviceSecretProvider(provider: LocalDeviceSecretSource) {
    localDeviceSecretProvider = provider
}

/** The server's device secret: the saved one while active, else a new one from the server. */
fun getRemoteDeviceSecretSync(context: Context): GetDeviceAuthSecretResult =
    (remoteDeviceSecretProvider ?: throw IllegalStateException("no remote device secret provider set"))
        .getRemoteDeviceSecretSync(context)

/** This device's own key pair, made and saved on first use. */
fun getLocalDeviceSecretSync(context: Context): LocalDeviceAuthSecretData =
    (localDeviceSecretProvider ?: throw IllegalStateException("no local device secret provider set"))
        .getLocalDeviceSecretSync(context)
