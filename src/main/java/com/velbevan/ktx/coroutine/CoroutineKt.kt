package com.velbevan.ktx.coroutine

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.utils.LogUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The scope that lives as long as this context: a screen's lifecycle scope, else the app's. */
fun Context.getCoroutineScope(): CoroutineScope = (this as? LifecycleOwner)?.lifecycleScope ?: com.w6s.scope

/** Launches the block; an exception it throws is logged instead of crashing the scope. */
fun launchSafely(scope: CoroutineScope, dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(dispatcher) {
        try {
            block()
        } catch (e: Exception) {
            LogUtil.e("launchSafely: $e")
        }
    }
