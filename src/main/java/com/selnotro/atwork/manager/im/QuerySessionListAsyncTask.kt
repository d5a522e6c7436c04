/*
 * Pulls the list of sessions changed since the stored latest message time and replays each
 * session's last message. For each returned session already known locally, it records a faultage.
 * It then starts one message query per returned session, and pullingMessageStatusMap, keyed by
 * conversationId, counts the callbacks. Once every session has reported, it sets the
 * offline-pulling flags, replays VoIP, gather and Bing offline data, moves the stored latest
 * message time forward and finishes the flow. finishPullMessagesFlow is called for an empty list,
 * for a failed request, or after the last callback.
 */
package com.selnotro.atwork.manager.im

import android.os.AsyncTask
import com.velbevan.db.service.repository.SessionFaultageRecordRepository
import com.selnotro.atwork.api.sdk.message.MessageSyncNetService
import com.selnotro.atwork.api.sdk.message.model.MessagesResult
import com.selnotro.atwork.api.sdk.message.model.QueryMessagesOnSessionRequest
import com.selnotro.atwork.api.sdk.message.model.QuerySessionListRequest
import com.selnotro.atwork.api.sdk.message.model.QuerySessionListResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.model.SessionFaultage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.chat.BasicMsgHelper
import com.selnotro.atwork.modules.bing.service.BingOfflineReplayService
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.gather.manager.GaherMessageManager
import com.selnotro.atwork.modules.voip.service.VoipEventStrategy
import com.selnotro.atwork.services.receivers.AtworkReceiveListener
import com.w6s.ctxApp

class QuerySessionListAsyncTask(private val atworkReceiveListener: AtworkReceiveListener, private val taskKey: String) : AsyncTask<Void, Void, HttpResult>() {

    override fun doInBackground(vararg p0: Void?): HttpResult {
        // Taken at the start and passed to finishPullMessagesFlow on whichever path ends the flow.
        val flowBeginTime = System.currentTimeMillis()
        val latestMessageTime = PersonalShareInfo.getInstance().getLatestMessageTime(ctxApp)

        val result = MessageSyncNetService.querySessionList(QuerySessionListRequest(latestMessageTime, 100))
        if (result.isRequestSuccess) {
            val response = result.resultResponse as QuerySessionListResponse
            val sessionFaultageList = mutableListOf<SessionFaultage>()

            ChatSessionDataWrap.getInstance().checkSessionListUpdate(false)
            // Copied before the replay below runs, so oldSessionLastMessageMap holds each
            // session's last timestamp from before this pull.
            val oldSessionList = ArrayList(ChatSessionDataWrap.getInstance().sessions)

            val oldSessionLastMessageMap = HashMap<String, Long>().apply {
                oldSessionList.forEach {
                    put(it.identifier, it.lastTimestamp)
                }
            }

            // 先处理透传消息
            val messagesResult = MessagesResult().apply {
                // Wraps the last message of each returned session as postTypeMessages, so it goes
                // through the same replay path as a per-session page.
                success = true
                postTypeMessages = response.result?.map {
                    it.lastMessage
                }
            }
            OfflineMessageReplayStrategyManager.getInstance().replayOfflineMessage(ctxApp, messagesResult, atworkReceiveListener)

            // 处理断层逻辑,
            val newSessionList = ArrayList(ChatSessionDataWrap.getInstance().sessions)
            response.result?.forEach { itemData ->
                val sessionId = BasicMsgHelper.getChatUserSessionId(itemData.lastMessage)
                val session = newSessionList.find { it.identifier == sessionId }
                session?.let {
                    // Only sessions known before this pull get a faultage, spanning their old last
                    // timestamp to the new last message's delivery time; e.g. old 1000 and new
                    // 5000 give a faultage 1000 to 5000 for the per-session query to fill.
                    // Sessions new to the list get none.
                    if(oldSessionLastMessageMap.containsKey(sessionId)) {
                        val sessionLastMessageTime = oldSessionLastMessageMap[sessionId]!!
                        sessionFaultageList.add(SessionFaultage(null, sessionId, sessionLastMessageTime, itemData.lastMessage!!.deliveryTime))
                    }
                }
            }
            SessionFaultageRecordRepository.batchInsertNewFaultages(sessionFaultageList)

            val pullingMessageStatusMap = HashMap<String, Boolean>()

            // The number of callbacks the completion check below waits for.
            val shouldPullingMessageSessionAlreadySize = response.result?.size ?: 0

            // With no sessions no callback will fire, so the flags are reset and the flow is
            // finished here.
            if(0 == shouldPullingMessageSessionAlreadySize) {
                LoginUserInfo.getInstance().offlinePullingError = false
                LoginUserInfo.getInstance().offlineIsPulling = false
                OfflineMessageSessionStrategyManager.finishPullMessagesFlow(taskKey, flowBeginTime)
            }



            // 按会话拉取
            response.result?.forEach {
                val sessionId = BasicMsgHelper.getChatUserSessionId(it.lastMessage)

                // Hands the session's new faultage, if any, to its query, so that task can delete
                // or narrow it once its page arrives.
                val sessionFaultage: SessionFaultage? = sessionFaultageList.find {
                    it.sessionId == sessionId
                }

                OfflineMessageSessionStrategyManager.queryMessagesOnSession(
                    ctxApp, taskKey, sessionFaultage, QueryMessagesOnSessionRequest(it.conversationId, sessionId, latestMessageTime, it.lastDeliveryTime, 100), atworkReceiveListener)
                { result, beginTime ->

                    pullingMessageStatusMap[it.conversationId] = result.success

                    // Counted over all callbacks received so far; each conversationId holds only
                    // its latest outcome.
                    val successSize = pullingMessageStatusMap.values.filter { it }.size
                    val failureSize = pullingMessageStatusMap.values.filter { !it }.size

                    LogUtil.e("OFFLINE_SESSION_STRATEGY", "按会话拉取消息 当前成功数量: $successSize  当前失败数量: $failureSize  需要完成数量: $shouldPullingMessageSessionAlreadySize")
                    // Runs once all expected sessions have reported; e.g. 3 sessions with 2
                    // successes set offlinePullingError to true and leave offlineIsPulling
                    // unchanged.
                    if(pullingMessageStatusMap.size == shouldPullingMessageSessionAlreadySize) {
                        if(successSize == shouldPullingMessageSessionAlreadySize) {
                            LoginUserInfo.getInstance().offlinePullingError = false
                            LoginUserInfo.getInstance().offlineIsPulling = false
                        } else {
                            LoginUserInfo.getInstance().offlinePullingError = true
                        }

                        // These replays run only after every per-session pull has reported,
                        // whether it succeeded or not.
                        VoipEventStrategy.OfflineEventStrategy.replayOfflineEvent(ctxApp)

                        GaherMessageManager.replayOfflinePullingData()

                        BingOfflineReplayService.getInstance().replay(true)

                        // The largest lastDeliveryTime among the returned sessions becomes the
                        // start of the next pull.
                        val maxDeliveryTime = response.result?.maxByOrNull { it.lastDeliveryTime }
                        maxDeliveryTime?.let {
                            PersonalShareInfo.getInstance().setLatestMessageTime(ctxApp, it.lastDeliveryTime, null)
                        }

                        OfflineMessageSessionStrategyManager.finishPullMessagesFlow(taskKey, flowBeginTime)
                    }

                }
            }


        } else {
            // The session list request failed, so no session is queried; the error flag is set and
            // the flow ends at once.
            LoginUserInfo.getInstance().offlinePullingError = true
            OfflineMessageSessionStrategyManager.finishPullMessagesFlow(taskKey, flowBeginTime)
        }

        // The class does not override onPostExecute, so this result is not handed on.
        return result
    }

}
