package com.selnotro.atwork.modules.log.service

import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.ctxApp
import java.io.File

/** Keeps the behaviour log: each record one JSON line in the app's files ("behavior_log.jsonl"). */
class BehaviorLogService private constructor() {

    companion object {
        private val instance = BehaviorLogService()

        @JvmStatic
        fun getInstance() = instance
    }

    /** The time records are stamped with: the server's clock. */
    fun getCurrentTimeInMillis(): Long = TimeUtil.getServerTimeInMills()

    /** Writes the record. */
    @Synchronized
    fun record(builder: LogItem.Builder) {
        val json = JsonUtil.toJson(builder.build())
        logFile().appendText(json + "\n")
        LogUtil.i("behavior log: $json")
    }

    /** The records written, oldest first. */
    @Synchronized
    fun records(): List<LogItem> = logFile().takeIf { it.exists() }?.readLines().orEmpty()
        .map { JsonUtil.fromJson(it, LogItem::class.java) }

    private fun logFile() = File(ctxApp.filesDir, "behavior_log.jsonl")
}
