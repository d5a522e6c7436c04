@file:JvmName("W6sKt")

package com.w6s

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private var sCtxApp: Application? = null

/** Set by the application as soon as its base context is attached. */
fun initCtxApp(application: Application) {
    sCtxApp = application
}

/** The running application; set in attachBaseContext, so it is there before any init task runs. */
fun getCtxApp(): Application = sCtxApp ?: throw IllegalStateException("application not attached yet")

val ctxApp: Application
    @JvmName("ctxApp") get() = getCtxApp()

/** A debuggable build (the manifest's android:debuggable). */
fun isDebug(): Boolean = 0 != (getCtxApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

val uiHandler: Handler
    @JvmName("uiHandlerValue") get() = mainHandler

fun getUiHandler(): Handler = mainHandler

fun isOnMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

val isOnMainThread: Boolean
    @JvmName("isOnMainThreadValue") get() = isOnMainThread()

/** Runs the block now when on the main thread, else posts it there. */
fun runOnMainThread(block: () -> Unit) {
    if (isOnMainThread()) block() else mainHandler.post(block)
}

val mainDispatcher: CoroutineDispatcher get() = Dispatchers.Main

val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO

/** Application-wide scope for work that outlives a screen. */
val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
