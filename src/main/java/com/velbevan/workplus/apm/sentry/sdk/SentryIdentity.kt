/*
 * Holds the user and device ids under one lock and turns them into a Sentry User; an empty string
 * clears a value.
 */
package com.velbevan.workplus.apm.sentry.sdk

import io.sentry.protocol.User

class SentryIdentity {

    private var deviceId: String? = null
    private var userId: String? = null

    @Synchronized
    fun updateUserId(value: String?) {
        userId = value?.takeIf { it.isNotEmpty() }
    }

    @Synchronized
    fun updateDeviceId(value: String?) {
        deviceId = value?.takeIf { it.isNotEmpty() }
    }

    @Synchronized
    fun currentDeviceId(): String? = deviceId

    @Synchronized
    fun currentUser(): User? {
        // Without a user id no User is built, even when a device id is set.
        val resolvedUserId = userId ?: return null
        return User().apply {
            id = resolvedUserId
            deviceId?.let { data = mutableMapOf("device_id" to it) }
        }
    }
}
