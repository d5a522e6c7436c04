package com.velbevan.ktx.coroutine

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

/**
 * The scope for work started from this context: an activity's (or other lifecycle owner's)
 * lifecycle scope, so the work ends with it; for any other context, an application-wide scope.
 */
fun Context.getCoroutineScope(): CoroutineScope = (this as? LifecycleOwner)?.lifecycleScope ?: appScope

/** The same scope as [getCoroutineScope], read as a property. */
val Context.coroutineScope: CoroutineScope
    @JvmName("coroutineScopeOf") get() = getCoroutineScope()

/** Launches [block] in [scope]; an exception it throws is logged instead of reaching the scope. */
fun launchSafely(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = scope.launch(context) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Log.e("launchSafely", "coroutine failed", e)
    }
}
