package com.selnotro.atwork.modules.log.service

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem
import com.selnotro.atwork.infrastructure.model.log.behavior.Type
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

    /** Visits begun and not yet left: key tag to their begin time. */
    private val visiting = HashMap<String, Pair<Type, Long>>()

    fun logClickMoments() = record(LogItem.Builder().setType(Type.CLICK).setKeyTag("moments").setBegin(getCurrentTimeInMillis()))

    fun logVisitMoments() = beginVisit("moments", Type.VISIT)

    fun logVisitShakeUrlActivity(url: String?) = beginVisit("KEY_SHAKE_JUMP_URL", Type.SHAKE_URL_VISIT, url)

    fun logClickAppBundle(bundle: AppBundles) = record(LogItem.Builder().setType(Type.APP_CLICK).setKeyTag(bundle.appId)
        .setClientId(bundle.mBundleId).setClientName(bundle.mTitle).setBegin(getCurrentTimeInMillis()))

    /** Whether a visit of the app is being recorded (begun and not left). */
    @Synchronized
    fun isLogRecording(app: App): Boolean = visiting.containsKey(app.id)

    fun logVisitAppActivity(app: App) = beginVisit(app.id, Type.APP_VISIT, app.mTitle)

    /** Ends the visit begun under the key tag: writes it with its begin and end. */
    @Synchronized
    fun logLeaveBehavior(keyTag: String) {
        val (type, begin) = visiting.remove(keyTag) ?: return
        record(LogItem.Builder().setType(type).setKeyTag(keyTag).setBegin(begin).setEnd(getCurrentTimeInMillis()))
    }

    @Synchronized
    private fun beginVisit(keyTag: String, type: Type, intro: String? = null) {
        visiting[keyTag] = type to getCurrentTimeInMillis()
        intro?.let { LogUtil.i("behavior visit $keyTag: $it") }
    }

    private fun logFile() = File(ctxApp.filesDir, "behavior_log.jsonl")
}
