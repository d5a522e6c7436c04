package com.selnotro.atwork.manager.im

import android.content.Context
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService
import com.selnotro.atwork.api.sdk.message.model.MessagesResult
import com.selnotro.atwork.api.sdk.message.model.QueryMessagesOnSessionRequest
import com.selnotro.atwork.infrastructure.model.SessionFaultage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.services.receivers.AtworkReceiveListener
import java.util.UUID

/**
 * The offline pull by sessions: a flow (one task key) pulls the session list, then each session's
 * messages, and is finished once every session has reported. One flow runs at a time.
 */
object OfflineMessageSessionStrategyManager {

    @Volatile
    private var runningTaskKey: String? = null

    /** A pull flow runs. */
    val isPulling: Boolean get() = runningTaskKey != null

    /** Starts a pull flow unless one runs (a new connection calls this). */
    @JvmStatic
    @Synchronized
    fun startPullMessagesFlow(context: Context) {
        if (runningTaskKey != null) return
        val taskKey = UUID.randomUUID().toString()
        runningTaskKey = taskKey
        LoginUserInfo.getInstance().offlineIsPulling = true
        QuerySessionListAsyncTask(AtworkReceiveListener { Logger.i("[im]", "[im][offline] ${it.size} messages filed") }, taskKey).execute()
    }

    /** Pulls one page of a session; [onResult] is told the page and the time the pull started. */
    @JvmStatic
    fun queryMessagesOnSession(
        context: Context,
        taskKey: String,
        sessionFaultage: SessionFaultage?,
        request: QueryMessagesOnSessionRequest,
        atworkReceiveListener: AtworkReceiveListener,
        onResult: (MessagesResult, Long) -> Unit
    ) {
        val beginTime = System.currentTimeMillis()
        QueryMessagesOnSessionAsyncTask(request, context, atworkReceiveListener, sessionFaultage,
            MessageAsyncNetService.GetMessagePerPageListener { result, _ -> onResult(result, beginTime) }).execute()
    }

    @JvmStatic
    @Synchronized
    fun finishPullMessagesFlow(taskKey: String, flowBeginTime: Long) {
        if (runningTaskKey == taskKey) {
            runningTaskKey = null
            LoginUserInfo.getInstance().offlineIsPulling = false
        }
        Logger.i("[im]", "[im][offline] flow $taskKey finished in ${System.currentTimeMillis() - flowBeginTime} ms, error=${LoginUserInfo.getInstance().offlinePullingError}")
    }
}
