package com.velbevan.cache

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData

/** The pinned messages of each chat (by session id) kept on the device while the app runs; one entry a pin id. */
class PinCache private constructor() {

    private val pinsBySession = HashMap<String, LinkedHashMap<String, PinMessageData>>()

    /** Keeps the pins (a pin already kept is replaced by the newer copy). */
    @Synchronized
    fun addPinMessagesToCache(sessionId: String, pins: List<PinMessageData>) {
        val kept = pinsBySession.getOrPut(sessionId) { LinkedHashMap() }
        pins.forEach { kept[it.pinId] = it }
    }

    @Synchronized
    fun getPinMessageCache(sessionId: String): List<PinMessageData> = pinsBySession[sessionId]?.values?.toList().orEmpty()

    /** Whether the chat's pins were kept this run (asked of the server at least once). */
    @Synchronized
    fun isCached(sessionId: String): Boolean = pinsBySession.containsKey(sessionId)

    companion object {
        private val INSTANCE = PinCache()

        @JvmStatic
        fun getInstance(): PinCache = INSTANCE
    }
}
