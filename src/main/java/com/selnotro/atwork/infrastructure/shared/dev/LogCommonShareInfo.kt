package com.selnotro.atwork.infrastructure.shared.dev

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/** The developer logs kept on the device: the timing of sent messages. */
object LogCommonShareInfo {

    private const val SP_LOG_COMMON = "sp_log_common"
    private const val KEY_SENT_MSG_LOG = "SENT_MSG_LOG_"

    /** Every kept sent-message log, oldest first. */
    fun getAllSentMsgLogs(context: Context): List<SendMsgLogDisplay> =
        PreferencesUtils.getAll(context, SP_LOG_COMMON)
            .filterKeys { it.startsWith(KEY_SENT_MSG_LOG) }
            .values.mapNotNull { value -> (value as? String)?.let { runCatching { JsonUtil.fromJson(it, SendMsgLogDisplay::class.java) }.getOrNull() } }
            .sortedBy { it.sendTime }
}
