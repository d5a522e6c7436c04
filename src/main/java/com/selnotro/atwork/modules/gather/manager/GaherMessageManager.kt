package com.selnotro.atwork.modules.gather.manager

/** Gather (group-collection) messages. */
object GaherMessageManager {
    /** Replays the gather data the offline pull held back; this build has no gather part to hold any. */
    @JvmStatic
    fun replayOfflinePullingData() = Unit
}
