@file:JvmName("CoroutineScopeKt")

package com.velbevan.ktx.coroutine

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.w6s.scope
import com.selnotro.atwork.infrastructure.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The activity's lifecycle scope (work ends with the screen), else the app's scope. */
fun Activity.getCoroutineScope(): CoroutineScope = (this as? LifecycleOwner)?.lifecycleScope ?: scope

/** Launches the block; a failure is logged instead of reaching the scope's handler. */
fun CoroutineScope.launchSafely(block: suspend CoroutineScope.() -> Unit): Job = launch {
    try {
        block()
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        Logger.e("[coroutine]", "[coroutine] launchSafely failed: $e")
    }
}
