/*
 * Stores two JSON-mapped objects in their own preferences file, each under a fixed key: the secret
 * the server handed out and the locally made secret data.
 */
package com.selnotro.atwork.infrastructure.shared

import android.content.Context
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/** Keeps the server's device secret and this device's own key pair across starts. */
object DeviceAuthSecretShareInfo {

    private const val SP_DEVICE_AUTH = "sp_device_auth"
    private const val KEY_REMOTE_SECRET = "remote_device_secret"
    private const val KEY_LOCAL_SECRET = "local_device_secret"

    /**
     * Typed nullable, so callers must handle an empty slot.
     */
    fun getRemoteDeviceSecretSaved(context: Context): GetDeviceAuthSecretResult? =
        PreferencesUtils.getObject(context, SP_DEVICE_AUTH, KEY_REMOTE_SECRET, GetDeviceAuthSecretResult::class.java)

    fun updateRemoteDeviceSecretSaved(context: Context, result: GetDeviceAuthSecretResult) {
        PreferencesUtils.putObject(context, SP_DEVICE_AUTH, KEY_REMOTE_SECRET, result)
    }

    /**
     * Clears only the server's entry; the local secret data under its own key stays as it is.
     */
    fun removeRemoteDeviceSecretSaved(context: Context) {
        PreferencesUtils.remove(context, SP_DEVICE_AUTH, KEY_REMOTE_SECRET)
    }

    fun getLocalDeviceSecretSaved(context: Context): LocalDeviceAuthSecretData? =
        PreferencesUtils.getObject(context, SP_DEVICE_AUTH, KEY_LOCAL_SECRET, LocalDeviceAuthSecretData::class.java)

    /**
     * Overwrites any earlier local data under the same key.
     */
    fun updateLocalDeviceSecretSaved(context: Context, data: LocalDeviceAuthSecretData) {
        PreferencesUtils.putObject(context, SP_DEVICE_AUTH, KEY_LOCAL_SECRET, data)
    }
}
