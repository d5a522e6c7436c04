package com.selnotro.atwork.modules.voip.service

import android.content.Context

/** How VoIP events met during an offline pull are handled. */
object VoipEventStrategy {

    object OfflineEventStrategy {
        /** Replays the call events the pull held back; this build has no VoIP part to hold any. */
        @JvmStatic
        fun replayOfflineEvent(context: Context) = Unit
    }
}
