package com.velbevan.ktx.coroutine

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** The same scope as [getCoroutineScope], read as a property. */
val Context.coroutineScope: CoroutineScope
    @JvmName("coroutineScopeOf") get() = getCoroutineScope()
