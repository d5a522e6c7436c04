/*
 * Supplies this device's auth secret, preferring a cached active server result and otherwise
 * fetching a new one from the server. Each fetch for this device goes through one shared mutex
 * handler under a single operation key. It may send a local secret when AtworkConfig asks for
 * exchange, and it saves the server result and any newly generated local secret. Listener-based
 * and suspend wrappers both end in the blocking checkAndGetDeviceSecretSync. Keys for other
 * tenants use separate mutex keys and are derived, not saved. Header maps are built from a secret
 * and fall back to an empty map.
 */
@file:JvmName("DeviceAuthService")

package com.selnotro.atwork.api.sdk.auth

import android.content.Context
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchSafely
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.device.DeviceRequestAuth
import com.selnotro.atwork.api.sdk.auth.device.checkAndGetLocalDeviceSecret
import com.selnotro.atwork.api.sdk.auth.device.generateLocalDeviceAuthSecret
import com.selnotro.atwork.api.sdk.auth.device.remoteGetDeviceAuthSecretSync
import com.selnotro.atwork.api.sdk.auth.device.remoteGetTargetDeviceAuthSecretSync
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.manager.getRemoteDeviceSecretSync
import com.selnotro.atwork.infrastructure.model.auth.GetDeviceAuthSecretResult
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.model.device.DeviceAuthKey
import com.selnotro.atwork.infrastructure.shared.DeviceAuthSecretShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.encryption.W6sAsymmetricEncryption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import unnamed.SyncMutexCallHandler

/**
 * device相关的同步调用, 都将通过 `SyncMutexCallHandler` 进行; 因此统一使用该 stub
 * 且在综合管理下进行调用, 避免因内部调用混合嵌套, 或不同调用者, 而造成死锁现象!!!!
 */
private val syncMutexCallHandler = SyncMutexCallHandler()

/**
 * Drops every operation tracked by the shared handler, for both this device's secret and
 * target-tenant keys.
 */
fun clear() {
    syncMutexCallHandler.clearAllOperations()
}


/**
 * 获取 device secret
 * 优先本地
 *
 */
fun checkAndGetDeviceSecret(context: Context, refreshRemoteSecret: Boolean = false, refreshLocalSecret: Boolean = false, listener: BaseNetWorkListener<String>) {
    // The single-value flow runs this block, onEach and catch on Main; the blocking work moves to
    // IO inside the suspend function, and collection lives in the context's coroutine scope.
    suspend {
        checkAndGetDeviceSecretSuspend(context, refreshRemoteSecret, refreshLocalSecret)

    }.asFlow()
        .onEach {
            listener.onSuccess(it)
        }
        .catch {
            NetworkHttpResultErrorHandler.handleHttpError(it, listener)
        }
        .flowOn(Dispatchers.Main)
        .launchIn(context.getCoroutineScope())
}

/**
 * 获取 device secret
 * 优先本地
 */
suspend fun checkAndGetDeviceSecretSuspend(context: Context, refreshRemoteSecret: Boolean = false, refreshLocalSecret: Boolean = false) = withContext(Dispatchers.IO) {
    // The sync path blocks on network calls, so it is shifted onto the IO dispatcher.
    return@withContext checkAndGetDeviceSecretSync(context, refreshRemoteSecret, refreshLocalSecret)
}

/**
 * 刷新 device key, 若无需返回, 序可使用本接口
 * @param [context] 上下文
 */
fun updateDeviceAuthKey(context: Context) {

    // Fire-and-forget: the fetched secret is discarded here, so callers get nothing back.
    launchSafely(context.getCoroutineScope(), Dispatchers.IO) {
        getRemoteDeviceSecretSync(context)
    }
}

/**
 * 移除远端设备密钥保存
 * @param [context] 上下文
 */
fun removeRemoteDeviceSecretSaved(context: Context) {
    DeviceAuthSecretShareInfo.removeRemoteDeviceSecretSaved(context)
}

/**
 * 获取 device secret
 * 优先本地
 */
fun checkAndGetDeviceSecretSync(context: Context, refreshRemoteSecret: Boolean = false, refreshLocalSecret: Boolean = false): String {
    // Only the public key of the full result is returned.
    return checkAndGetDeviceSecretResultSync(context, refreshRemoteSecret, refreshLocalSecret).publicKey
}

fun checkAndGetDeviceSecretResultSync(context: Context, refreshRemoteSecret: Boolean, refreshLocalSecret: Boolean): GetDeviceAuthSecretResult {
    // The cache is consulted only when neither refresh flag is set, and an inactive saved result
    // falls through to the server. Example: refreshRemoteSecret=true skips the cache entirely.
    if (!refreshLocalSecret && !refreshRemoteSecret) {
        val cache = DeviceAuthSecretShareInfo.getRemoteDeviceSecretSaved(context)?.takeIf { it.active() }
        if (cache != null) {
            return cache
        }
    }

    // refreshRemoteSecret is not passed on; its only effect is skipping the cache above.
    return remoteGetDeviceSecretSync(context, refreshLocalSecret)
}




/**
 * 根据 device secret 组装鉴权 header, 失败时返回空
 */
fun getDeviceAuthHeaderMap(context: Context, deviceSecret: String?): Map<String, String> = deviceSecret?.let {

    // Any failure while assembling headers is swallowed into an empty map, as is a null secret.
    runCatching {
        DeviceRequestAuth.assembleAuthHeaderMap(context, deviceSecret)
    }.getOrElse { mapOf() }
} ?: mapOf()

/**
 * 获取 device secret 并组装鉴权 header
 */
fun getDeviceAuthHeaderMapSync(context: Context) = getDeviceAuthHeaderMap(context, checkAndGetDeviceSecretSync(context))


/**
 * 远程获取 device secret
 */
fun remoteGetDeviceSecretSync(context: Context, refreshLocalSecret: Boolean = false): GetDeviceAuthSecretResult {
    LogUtil.d("[device] remoteGetDeviceSecretSync start")

    // All device-secret fetches share one operation key, so concurrent callers are coordinated by
    // the handler rather than running in parallel.
    val remoteDeviceSecretResult = syncMutexCallHandler.executeMutex("device_secret_operation", refreshLocalSecret) {
        val result = doRemoteGetDeviceSecretSync(context, refreshLocalSecret)
        LogUtil.d("[device] remoteGetDeviceSecretSync end")
        result
    }

    return remoteDeviceSecretResult
}

/**
 * 获取其他租户的设备 key。
 * 当 [AtworkConfig.needExchangeLocalSecret] 为 true 时，会携带新生成的本地 local secret，否则不携带。
 */
fun getTargetDeviceAuthKeySync(context: Context, apiUrl: String, domainId: String): DeviceAuthKey {
    // Blank inputs fail fast with IllegalArgumentException before any lock is taken.
    require(apiUrl.isNotBlank()) { "Target API URL must not be blank" }
    require(domainId.isNotBlank()) { "Target domain ID must not be blank" }

    val normalizedApiUrl = apiUrl.trimEnd('/')
    val normalizedDomainId = domainId.lowercase()
    val operationTag = "target_device_secret:$normalizedApiUrl|$normalizedDomainId"

    return syncMutexCallHandler.executeMutex(operationTag) {
        // A fresh local secret is generated on every call and is never stored here, unlike the
        // device's own secret.
        val localAuthSecret = if (AtworkConfig.needExchangeLocalSecret()) {
            generateLocalDeviceAuthSecret()
        } else {
            null
        }

        val localAuthSecretRequest = localAuthSecret?.let {
            buildGetDeviceAuthSecretRequest(it)
        }
        val remoteDeviceSecretResult =
            remoteGetTargetDeviceAuthSecretSync(context, apiUrl, domainId, localAuthSecretRequest)

        // When exchange is disabled, the key is derived from the server result with a null local
        // secret.
        W6sAsymmetricEncryption.deriveDeviceAuthKey(remoteDeviceSecretResult, localAuthSecret)
    }
}


/**
 * 远程获取 device secret
 * 请注意, 因为有 mutex 保护, 请不要使用本方法
 */
private fun doRemoteGetDeviceSecretSync(context: Context, refreshLocalSecret: Boolean): GetDeviceAuthSecretResult {


    //request
    val requestLocalAuth = if (AtworkConfig.needExchangeLocalSecret()) {

        // A refresh generates a new local secret; otherwise the stored one is checked and reused.
        if (refreshLocalSecret) {
            generateLocalDeviceAuthSecret()
        } else {
            checkAndGetLocalDeviceSecret(context)
        }
    } else
        null

    // The request carries a copy of the local secret, not the instance that may be saved below.
    val localAuthSecret = requestLocalAuth?.let { buildGetDeviceAuthSecretRequest(it) }

    // The server result is saved right after this returns, so later cache checks can reuse it
    // while it stays active.
    val remoteDeviceSecretResult = remoteGetDeviceAuthSecretSync(context, localAuthSecret)

    //更新 shared
    DeviceAuthSecretShareInfo.updateRemoteDeviceSecretSaved(context, remoteDeviceSecretResult)

    // Only a newly generated local secret is persisted, and only after the server call has
    // returned; a reused one is already stored.
    if (null != requestLocalAuth && refreshLocalSecret) {
        DeviceAuthSecretShareInfo.updateLocalDeviceSecretSaved(context, requestLocalAuth)
    }


    return remoteDeviceSecretResult
}

private fun buildGetDeviceAuthSecretRequest(localAuthSecret: LocalDeviceAuthSecretData): LocalDeviceAuthSecretData {
    // Copies the secret with its first constructor property set to requestAlgorithm(), leaving the
    // other fields unchanged.
    return localAuthSecret.copy(localAuthSecret.requestAlgorithm())
}

/**
 * 获取 device secret
 * 优先本地
 */
fun checkAndGetDeviceSecret(context: Context, refreshRemoteSecret: Boolean, listener: BaseNetWorkListener<String>) =
    checkAndGetDeviceSecret(context, refreshRemoteSecret, false, listener)
