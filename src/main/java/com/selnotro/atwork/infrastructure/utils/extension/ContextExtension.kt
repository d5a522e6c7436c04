/*
 * Both return getCtxApp(); Java sees the function under the name applicationContext.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import android.content.Context
import com.w6s.getCtxApp

/** The application context. */
val appContext: Context
    get() = getCtxApp()

@JvmName("applicationContext")
fun getAppContext(): Context = getCtxApp()
