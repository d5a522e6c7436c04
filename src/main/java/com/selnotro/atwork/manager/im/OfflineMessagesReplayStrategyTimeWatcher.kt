package com.selnotro.atwork.manager.im

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp
import com.w6s.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The times up to which each session's offline messages were replayed (the per-session sync records). */
object OfflineMessagesReplayStrategyTimeWatcher {

    private const val SP_MESSAGE_RECORDS = "sp_offline_message_records"

    /** Forgets every record in the background; onDone runs on the main thread. */
    fun removeMessageRecordsAll(onDone: () -> Unit) {
        scope.launch {
            withContext(Dispatchers.IO) { PreferencesUtils.clear(ctxApp, SP_MESSAGE_RECORDS) }
            onDone()
        }
    }
}
