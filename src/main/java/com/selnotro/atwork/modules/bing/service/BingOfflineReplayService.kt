package com.selnotro.atwork.modules.bing.service

/** Bing (urgent notice) messages held back during an offline pull. */
class BingOfflineReplayService {

    /** Replays the bings the pull held back; this build files no bing messages, so there are none. */
    fun replay(fromOfflinePull: Boolean) = Unit

    companion object {
        private val instance = BingOfflineReplayService()

        @JvmStatic
        fun getInstance() = instance
    }
}
