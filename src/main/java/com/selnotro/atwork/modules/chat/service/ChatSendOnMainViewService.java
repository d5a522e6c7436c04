/*
 * Prepares an outgoing message for the IM socket and arms a one-off delivery check for it. Chat
 * messages first go through MessageTypeHelper.handleSendMessage, and that result drives the later
 * type checks and is what is finally sent. On the way, discussion file messages may be saved to
 * the dropbox, device-bound app messages hide the voice play text, and the message is registered
 * in SendMessageDataWrap's sending lists. Ten seconds later, on the main thread, ackCheckIMTimeOut
 * either rebuilds the connection or marks the message as sent and stores it.
 */
package com.selnotro.atwork.modules.chat.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.manager.DropboxManager;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.data.SendMessageDataWrap;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.chat.util.FileDataUtil;
import com.selnotro.atwork.modules.chat.util.MessageTypeHelper;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.w6s.W6sKt;

public class ChatSendOnMainViewService {
    /**
     * 发送新消息
     */
    public static void sendNewMessageToIM(@Nullable Session session, PostTypeMessage sendMsg) {
        //只针对聊天消息做处理, tag，通知等其他主要直接向 socket 发送
        PostTypeMessage handledMsg = sendMsg;
        // Only chat messages are transformed; tags, notices and other post types reach the socket
        // unchanged.
        if (sendMsg instanceof ChatPostMessage) {
            ChatPostMessage msg = (ChatPostMessage) sendMsg;
            handledMsg = MessageTypeHelper.handleSendMessage(msg);
        }

        if (handledMsg instanceof FileTransferChatMessage) {
            // Saving needs all three: a non-null session, the config flag, and a discussion
            // session. A null session skips it.
            if (null != session && AtworkConfig.SPECIAL_ENABLE_DISCUSSION_FILE_WHEN_CLOSE_DROPBOX && SessionType.Discussion.equals(session.type)) {
                DropboxManager.getInstance().saveToDropboxFromMessage(W6sKt.getCtxApp(), session, (FileTransferChatMessage) handledMsg, false);
                FileDataUtil.updateRecentFileDB((FileTransferChatMessage) handledMsg);
            }
        }

        if (handledMsg instanceof ChatPostMessage) {
            // Fires only when the message targets an app and lists at least one carbon client.
            if (ParticipantType.App == handledMsg.mToType && null != handledMsg.carbonClient && !handledMsg.carbonClient.isEmpty()) {
                //app 发往设备的消息, 隐藏语音播放文字
                LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent("ACTION_HIDE_VOICE_PLAY_TEXT"));
            }

            SendMessageDataWrap.getInstance().addChatSendingMessage((ChatPostMessage) sendMsg);

        } else if (handledMsg instanceof EventPostMessage) {
            SendMessageDataWrap.getInstance().addEventSendingMessage((EventPostMessage) handledMsg);

        }

        // The timer is armed before the send, but its check only runs 10000 ms later, after this
        // method has gone on to send the message.
        ackCheckIMTimeOut(sendMsg);

        //如果有@指定人, 刷新下DetailView ActivityBar

        ChatDetailExposeBroadcastSender.clearAt();

        ChatMessageHelper.sendMessage(handledMsg);
    }

    /**
     * 首次发送消息, 超时 检查
     */
    public static void ackCheckIMTimeOut(PostTypeMessage sendMsg) {
        // Federation messages get no timer at all.
        if (sendMsg.isContextFederation()) {
            LogUtil.i("[im][supervisor] 企业互联的消息，无需超时检查 -> messageId : " + sendMsg.deliveryId);
        } else {
            Logger.i("[im]", "[im][supervisor][main] 触发消息超时检查( 10000ms ) -> messageId : " + sendMsg.deliveryId);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                //是否删除, 删除则无需检查
                if (sendMsg instanceof ChatPostMessage && ((ChatPostMessage) sendMsg).isDeleted) {
                    return;
                }

                //没有成功/失败/Read 的状态, 则判定超时
                if (ChatStatus.Sending.equals(sendMsg.chatStatus) || ChatStatus.Not_Send.equals(sendMsg.chatStatus)) {
                    //消息超时未发出, 直接重连
                    Logger.i("[im]", "[im][supervisor] 消息超时, 重连 IM -> messageId : " + sendMsg.deliveryId);
                    ImSocketService.rebuildConnection(W6sKt.getCtxApp());
                    return;
                }

                //不是撤回的消息 且不是拒绝状态 直接修改状态为sended
                if (sendMsg instanceof ChatPostMessage) {
                    ChatPostMessage chatMessage = (ChatPostMessage) sendMsg;
                    // Undone and rejected messages keep their status. Every other chat message is
                    // set to Sended through setChatStatusExcludingDismissed.
                    if (!chatMessage.isUndo() && ChatStatus.Reject != chatMessage.chatStatus) {
                        sendMsg.setChatStatusExcludingDismissed(ChatStatus.Sended);
                    }
                }

                // The list refresh runs for every message that reaches this point, event messages
                // included. Only chat messages are written back to the database.
                ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
                if (sendMsg instanceof ChatPostMessage) {
                    ChatDaoService.getInstance().updateMessage((ChatPostMessage) sendMsg);
                }
            }, 10000L);
        }
    }
}
