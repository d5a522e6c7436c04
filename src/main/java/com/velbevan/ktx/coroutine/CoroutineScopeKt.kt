@file:JvmName("CoroutineScopeKt")

package com.velbevan.ktx.coroutine

import com.selnotro.atwork.infrastructure.utils.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launches the block in this scope; a failure is logged instead of reaching the scope's handler. */
fun CoroutineScope.launchSafely(block: suspend CoroutineScope.() -> Unit): Job = launch {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger.e("[coroutine]", "[coroutine] launchSafely failed: $e")
    }
}
