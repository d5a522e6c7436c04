/*
 * Keeps the registered listeners and, on notify, calls each one in the order added with the new
 * id.
 */
package com.selnotro.atwork.infrastructure.manager

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/** Tells whoever listens when this install's device id changes. */
object DeviceId {

    private val listeners = CopyOnWriteArrayList<(String) -> Unit>()

    @JvmStatic
    fun onDeviceIdChanged(context: Context, listener: (String) -> Unit) {
        listeners.add(listener)
    }

    @JvmStatic
    fun notifyDeviceIdChanged(deviceId: String) {
        // Listeners run on the caller's thread, and one added twice runs twice.
        listeners.forEach { it(deviceId) }
    }
}
