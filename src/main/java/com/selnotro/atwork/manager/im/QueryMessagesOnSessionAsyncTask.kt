/*
 * Runs one page of a session's message query off the main thread, builds a MessagesResult from the
 * HTTP reply through ChatService, and replays it through the offline replay strategy. When a
 * previous faultage record was passed in, it also updates that session's faultage table.
 * onPostExecute then hands the result and the request's begin time to the listener on the main
 * thread.
 */
package com.selnotro.atwork.manager.im

import android.content.Context
import android.os.AsyncTask
import com.velbevan.db.service.repository.SessionFaultageRecordRepository
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService
import com.selnotro.atwork.api.sdk.message.MessageSyncNetService
import com.selnotro.atwork.api.sdk.message.model.MessagesResult
import com.selnotro.atwork.api.sdk.message.model.QueryMessagesOnSessionRequest
import com.selnotro.atwork.infrastructure.model.SessionFaultage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.services.receivers.AtworkReceiveListener

class QueryMessagesOnSessionAsyncTask(
    private val request: QueryMessagesOnSessionRequest,
    private val context: Context,
    private val atworkReceiveListener: AtworkReceiveListener,
    private val preSessionFaultage: SessionFaultage?,
    private val getOfflineMessageListener: MessageAsyncNetService.GetMessagePerPageListener
) : AsyncTask<Void, Void, MessagesResult>() {

    override fun doInBackground(vararg p0: Void?): MessagesResult {
        var httpResult = MessageSyncNetService.queryMessagesOnSession(request)
        val result = ChatService.produceMessagesResult(context, request.begin, null, httpResult)

        if(result.success) {
            val sessionId = request.sessionId
            // Records which session this result was pulled for before it is replayed.
            result.sessionIdPullingMessages = sessionId

            OfflineMessageReplayStrategyManager.getInstance().replayOfflineMessage(context, result, atworkReceiveListener)


            // 根据本次获取数据, 维护(增怕 及 删除)断层表
            preSessionFaultage?.let {
                // A page with fewer real messages than the limit means the gap is closed, so every
                // faultage for the session is removed; e.g. limit 100 and 40 messages deletes them
                // all.
                if(request.limit > result.realOfflineMsgSize) {
                    SessionFaultageRecordRepository.deleteFaultage(sessionId)

                } else {

                    //当本次数据不能与之前断层衔接, 插入新的断层
                    val deleteSuccess = SessionFaultageRecordRepository.deleteFaultage(sessionId, result.realFirstMessage?.deliveryTime ?: -1, result.realLastMessage?.deliveryTime ?: -1)

                    // A full page may not reach the older data: if no faultage in the page's
                    // delivery-time span (-1 when a message is missing) was deleted, a new one is
                    // added from the old last-message time up to this page's first message.
                    if(!deleteSuccess)  {
                        SessionFaultageRecordRepository.batchInsertNewFaultages(ListUtil.makeSingleList(SessionFaultage(null, sessionId, it.sessionLastMessageTime, result.realFirstMessage?.deliveryTime ?: -1)))
                    }
                }
            }

        }

        return result
    }

    override fun onPostExecute(messagesResult: MessagesResult) {
        // The begin time is passed along so the listener can tell which page this was.
        getOfflineMessageListener.getMessagePerPage(messagesResult, request.begin)
    }


}
