/*
 * Processes incoming channel notifications for the logged-in user, one channel at a time.
 * receiveChannelNotify takes a lock keyed by the message's target channel id. handleReceiveNotify
 * then dispatches on the group operation to a per-operation handler. Most handlers build a system
 * chat message through toSystemChatMessage, which gets its text from getSystemMessageContent. They
 * hand that message to ChatSessionDataWrap and may send a local broadcast, and the message is then
 * posted as a notice. A dismissal, or a kick that includes the current user, also removes the
 * channel's session and refreshes the session list.
 */
package com.selnotro.atwork.modules.discussion.manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.model.channel.ChannelMember;
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil;
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.ChannelNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.ChannelNotifyMessage.GroupOperation;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.SystemMessageHelper;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelNotifyManger {


    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares the
     * same lock map.
     */
    private static ChannelNotifyManger sInstance = new ChannelNotifyManger();

    /**
     * 使用每个群各自的锁来控制同步
     */
    private HashMap<String, Object> mChannelIdLockMap = new HashMap<>();

    /**
     * Synchronized on the manager, so two threads asking for the same channel id at once get the
     * same lock object; without it both could create and store separate objects and lose the
     * per-channel exclusion. Once created, an entry is reused for every later message to that
     * channel.
     */
    @NonNull
    private synchronized Object getChannelIdLockObject(ChannelNotifyMessage notifyMessage) {
        Object object = mChannelIdLockMap.get(notifyMessage.to);
        // A message with a null target still gets one shared lock, because HashMap accepts a null
        // key.
        if(null == object){
            object = new Object();
            mChannelIdLockMap.put(notifyMessage.to, object);
        }

        return object;
    }

    private ChannelNotifyManger() {
    }

    public static ChannelNotifyManger getInstance() {
        return sInstance;
    }


    /**
     * Holds the channel's lock for the whole of the handling. Two notifications for the same
     * channel are processed one after the other, while notifications for different channels never
     * block each other.
     */
    public void receiveChannelNotify(ChannelNotifyMessage notifyMessage) {
        synchronized (getChannelIdLockObject(notifyMessage)) {

        // handleMemberKicked builds its message with this login user. The other message-building
        // handlers look the login user up again on their own.
        Context context = W6sKt.getCtxApp();
        LoginUserBasic loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context);
        handleReceiveNotify(notifyMessage, loginUserBasic);

        }
    }

    /**
     * A null or UNKNOWN operation returns before any side effect. CHANNEL_CREATED does nothing.
     * Dismissal and invitation return no message, and an operation that matches no branch leaves
     * the message null.
     */
    @Nullable
    private void handleReceiveNotify(ChannelNotifyMessage notifyMessage, LoginUserBasic loginUserBasic) {
        Context context = W6sKt.getCtxApp();

        String channelId = notifyMessage.to;

        // Stays null unless a handler returns a message; null means no notice is posted at the
        // end.
        SystemChatMessage systemChatMessage = null;

        GroupOperation operation = notifyMessage.mOperation;
        if (null == operation) {
            return;
        }

        if (GroupOperation.UNKNOWN.equals(operation)) {
            return;
        }

        if (GroupOperation.CHANNEL_CREATED.equals(operation)) {
            // 创建频道不生成系统提示
        } else if (GroupOperation.CHANNEL_DISMISSED.equals(operation)) {
            handleDismissed(notifyMessage);
        } else if (GroupOperation.CHANNEL_TRANSFERRED.equals(operation)) {
            systemChatMessage = handleTransfer(context, channelId, notifyMessage);
        } else if (GroupOperation.CHANNEL_MEMBER_INVITED.equals(operation)) {
            systemChatMessage = handleMemberInvited(context, channelId, notifyMessage, loginUserBasic);
        } else if (GroupOperation.CHANNEL_MEMBER_KICKED.equals(operation)) {
            systemChatMessage = handleMemberKicked(context, channelId, notifyMessage, loginUserBasic);
        } else if (GroupOperation.CHANNEL_MUTED.equals(operation)) {
            systemChatMessage = handleBanAllMembers(context, channelId, notifyMessage);
        } else if (GroupOperation.CHANNEL_UNMUTED.equals(operation)) {
            systemChatMessage = handleUnBanAllMembers(context, channelId, notifyMessage);
        } else if (GroupOperation.CHANNEL_MEMBER_MUTED.equals(operation)) {
            systemChatMessage = handleBanMembers(context, channelId, notifyMessage);
        } else if (GroupOperation.CHANNEL_MEMBER_UNMUTED.equals(operation)) {
            systemChatMessage = handleUnBanMembers(context, channelId, notifyMessage);
        } else if (GroupOperation.CHANNEL_ADMIN_GRANTED.equals(operation)) {
            systemChatMessage = handleAdminMembers(context, channelId, notifyMessage);
        } else if (GroupOperation.CHANNEL_ADMIN_UNGRANTED.equals(operation)) {
            systemChatMessage = handleUnAdminMembers(context, channelId, notifyMessage);
        }
        
        // By this point each handler has already passed its message to ChatSessionDataWrap, so
        // posting the notice is a separate, later step.
        if (null != systemChatMessage) {
            SystemMessageHelper.newSystemMessageNotice(context, systemChatMessage);
        }
    }

    /**
     * 频道主转让
     */
    private SystemChatMessage handleTransfer(Context context, String channelId, ChannelNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, notifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        // The message is null only when getSystemMessageContent has no text. In that case the
        // session data is left untouched, but the broadcast below is still sent.
        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }
        // Listeners learn from a boolean extra whether the current user made the transfer.
        boolean isYouOperator = notifyMessage.isYouOperator(context);

        LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent("ACTION_CHANNEL_TRANSFER")).putExtra("DATA_CHANNEL_YOU_OPERATE", isYouOperator));

        return systemChatMessage;
    }

    /**
     * 禁言全体成员
     */
    private SystemChatMessage handleBanAllMembers(Context context, String channelId, ChannelNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, notifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        // Sent whether or not a message was built, so listeners always hear about a whole-channel
        // mute.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CHANNEL_BAN"));

        return systemChatMessage;
    }

    /**
     * 解除禁言全体成员
     */
    private SystemChatMessage handleUnBanAllMembers(Context context, String channelId, ChannelNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, notifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        // Like the mute handler, this sends its broadcast even when no message was built.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CHANNEL_UNBAN"));

        return systemChatMessage;
    }

    /**
     * 禁言部分成员
     */
    private SystemChatMessage handleBanMembers(Context context, String channelId, ChannelNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, notifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        // A member entry sends one ACTION_CHANNEL_MEMBER_BAN only when its user id equals the
        // login user id, compared case-insensitively. Entries for other users send nothing, and if
        // the current user is listed twice, two broadcasts go out.
        for (ChannelMember member : notifyMessage.mMembers) {
            String userId = LoginUserInfo.getInstance().getLoginUserId(context);
            if (member.userId.equalsIgnoreCase(userId)) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CHANNEL_MEMBER_BAN"));
            }
        }
        return systemChatMessage;
    }

    /**
     * 解除禁言部分成员
     */
    private SystemChatMessage handleUnBanMembers(Context context, String channelId, ChannelNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, notifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        // Uses the same case-insensitive match as the ban handler, but sends
        // ACTION_CHANNEL_MEMBER_UNBAN.
        for (ChannelMember member : notifyMessage.mMembers) {
            String userId = LoginUserInfo.getInstance().getLoginUserId(context);
            if (member.userId.equalsIgnoreCase(userId)) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CHANNEL_MEMBER_UNBAN"));
            }
        }
        return systemChatMessage;
    }

    /**
     * 新增管理员
     */
    private SystemChatMessage handleAdminMembers(Context context, String channelId, ChannelNotifyMessage notifyMessage) {
        // Granting admin rights only stores the message and sends no broadcast. Removing admin
        // rights in the next handler works the same way.
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, notifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }
        return systemChatMessage;
    }

    /**
     * 移除管理员
     */
    private SystemChatMessage handleUnAdminMembers(Context context, String channelId, ChannelNotifyMessage notifyMessage) {
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, notifyMessage, LoginUserInfo.getInstance().getLoginUserBasic(context));

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        return systemChatMessage;
    }

    /**
     * 删除部分群成员
     */
    @Nullable
    private SystemChatMessage handleMemberKicked(Context context, String channelId, ChannelNotifyMessage notifyMessage, LoginUserBasic loginUserBasic) {
        // Uses the login user passed down from receiveChannelNotify instead of looking it up
        // again.
        SystemChatMessage systemChatMessage = toSystemChatMessage(context, notifyMessage, loginUserBasic);

        if (null != systemChatMessage) {
            ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(systemChatMessage);
        }

        // The system message has already been handed to the session data before this loop. If the
        // login user is among those kicked, the channel's session is cleared with the same three
        // steps, in the same order, as in handleDismissed, and then ACTION_CHANNEL_HAD_KICKED is
        // sent.
        for (ChannelMember member : notifyMessage.mMembers) {
            String userId = LoginUserInfo.getInstance().getLoginUserId(context);
            if (member.userId.equalsIgnoreCase(userId)) {

                ChatDetailExposeBroadcastSender.doNotCheckSession(W6sKt.getCtxApp(), notifyMessage.to);

                //移除该频道的会话
                ChatSessionDataWrap.getInstance().removeSessionSafely(notifyMessage.to);

                //刷新会话列表
                SessionRefreshHelper.notifyRefreshSession();

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CHANNEL_HAD_KICKED"));
            }
        }
        return systemChatMessage;
    }

    /**
     * 邀请成员加入频道
     */
    private SystemChatMessage handleMemberInvited(Context context, String channelId, ChannelNotifyMessage notifyMessage, LoginUserBasic loginUserBasic) {
        // Calls only ChannelFuncHelper.traceChannel with the channel id. Returning null means an
        // invitation gets no stored message and no notice on this path, even though
        // getSystemMessageContent has text for it.
        ChannelFuncHelper.traceChannel(context, notifyMessage.to);

        return null;
    }


    /**
     * 废除频道
     */
    private void handleDismissed(ChannelNotifyMessage notifyMessage) {
        // A dismissal builds no system message. It only clears the channel's local session and
        // asks the session list to refresh.
        ChatDetailExposeBroadcastSender.doNotCheckSession(W6sKt.getCtxApp(), notifyMessage.to);

        //移除该频道的会话
        ChatSessionDataWrap.getInstance().removeSessionSafely(notifyMessage.to);

        //刷新会话列表
        SessionRefreshHelper.notifyRefreshSession();
    }


    /**
     * Picks the text by operation and by whether the current user is the operator. The operator
     * gets a first-person line that names the affected members through memberNames, and other
     * recipients get a line addressed to them. CHANNEL_CREATED, UNKNOWN, a null operation and any
     * unmatched operation give null, which makes toSystemChatMessage return null. The channel name
     * comes from ChannelUtil.INSTANCE, not from the message.
     */
    @Nullable
    private String getSystemMessageContent(Context context, ChannelNotifyMessage notifyMessage) {
        String channelId = notifyMessage.to;


        String content = null;
        GroupOperation operation = notifyMessage.mOperation;
        if (GroupOperation.CHANNEL_CREATED.equals(operation)) {
            // 创建频道无提示内容
        } else if (GroupOperation.CHANNEL_DISMISSED.equals(operation)) {
            content = notifyMessage.isYouOperator(context) ?
                "你已解散" : ChannelUtil.INSTANCE.getChannelName() + "已解散";
        } else if (GroupOperation.CHANNEL_TRANSFERRED.equals(operation)) {
            content = notifyMessage.isYouOperator(context) ?
                ("你已转让" + memberNames(notifyMessage) + "成为频道主") : "你已成为频道主";
        } else if (GroupOperation.CHANNEL_MEMBER_INVITED.equals(operation)) {
            content = notifyMessage.isYouOperator(context) ?
                ("你已添加" + memberNames(notifyMessage) + "加入" + ChannelUtil.INSTANCE.getChannelName()) : "你已加入频道";
        } else if (GroupOperation.CHANNEL_MEMBER_KICKED.equals(operation)) {
            content = notifyMessage.isYouOperator(context) ?
                ("你已移除了" + memberNames(notifyMessage)) : "你已被移除";
        } else if (GroupOperation.CHANNEL_MUTED.equals(operation)) {
            // For a whole-channel mute or unmute, other recipients see the operator's name from
            // mOperator.mName instead of a line addressed to them.
            content = notifyMessage.isYouOperator(context) ?
                ("你设置了" + ChannelUtil.INSTANCE.getChannelName() + "禁言") :
                (notifyMessage.mOperator.mName + "设置了" + ChannelUtil.INSTANCE.getChannelName() + "禁言");
        } else if (GroupOperation.CHANNEL_UNMUTED.equals(operation)) {
            content = notifyMessage.isYouOperator(context) ?
                ("你解除了" + ChannelUtil.INSTANCE.getChannelName() + "禁言") :
                (notifyMessage.mOperator.mName + "解除了" + ChannelUtil.INSTANCE.getChannelName() + "禁言");
        } else if (GroupOperation.CHANNEL_MEMBER_MUTED.equals(operation)) {
            // For a mute of chosen members, a recipient who is not the operator gets the same "you
            // were muted" line, whether or not they are in mMembers.
            content = notifyMessage.isYouOperator(context) ?
                ("你设置了" + memberNames(notifyMessage) + "禁言") : ("你已被禁言");
        } else if (GroupOperation.CHANNEL_MEMBER_UNMUTED.equals(operation)) {
            content = notifyMessage.isYouOperator(context) ?
                ("你解除了" + memberNames(notifyMessage) + "禁言") : ("你已被解除禁言");
        } else if (GroupOperation.CHANNEL_ADMIN_GRANTED.equals(operation)) {
            content = notifyMessage.isYouOperator(context) ?
                ("你设置了" + memberNames(notifyMessage) + "为管理员") : ("你已被设置为管理员");
        } else if (GroupOperation.CHANNEL_ADMIN_UNGRANTED.equals(operation)) {
            // Written as an if/else, but it has the same operator and other-recipient split as the
            // ternary branches above.
            if (notifyMessage.isYouOperator(context)) {
                content = "你移除了" + memberNames(notifyMessage) + "管理员";
            } else {
                content = "你已被移出管理员";
            }
        }

        return content;
    }

    /**
     * Returns a new empty list for null or empty input, so the message's memberUserIds is never
     * null.
     */
    private List<String> getMemberUserIds(List<ChannelMember> members) {
        if (null == members || members.size() == 0) {
            return new ArrayList<>();
        }

        List<String> memberUserIds = new ArrayList<>();
        // Keeps the member order and any duplicates, one id per member.
        for (ChannelMember channelMember : members) {
            memberUserIds.add(channelMember.userId);
        }

        return memberUserIds;
    }

    /**
     * Public, so other callers can build the same message outside the per-channel lock. Returns
     * null when no text exists for the operation. Otherwise it copies the delivery id, delivery
     * time and the domain and type fields from the notification, and marks the message as a
     * received, already-sent system body.
     */
    public SystemChatMessage toSystemChatMessage(Context context, ChannelNotifyMessage notifyMessage, LoginUserBasic loginUserBasic) {
        String systemMessageContent = getSystemMessageContent(context, notifyMessage);
        if (StringUtils.isEmpty(systemMessageContent)) {
            return null;
        }

        String to = notifyMessage.to;

        SystemChatMessage systemChatMessage = new SystemChatMessage();
        systemChatMessage.deliveryId = notifyMessage.deliveryId;
        systemChatMessage.deliveryTime = notifyMessage.deliveryTime;
        // from is the current user, not the operator; the operator's id is stored in addressor
        // below.
        systemChatMessage.from = loginUserBasic.getUserId();
        systemChatMessage.to = to;
        systemChatMessage.type = 1;
        systemChatMessage.mFromDomain = notifyMessage.mFromDomain;
        systemChatMessage.mToDomain = notifyMessage.mToDomain;
        systemChatMessage.mToType = notifyMessage.mToType;
        systemChatMessage.mFromType = notifyMessage.mFromType;
        systemChatMessage.chatSendType = ChatSendType.RECEIVER;
        systemChatMessage.chatStatus = ChatStatus.Sended;
        systemChatMessage.mBodyType = BodyType.System;
        systemChatMessage.addressor = notifyMessage.mOperator.mUserId;
        // Carries the affected members' ids next to the text, which holds only their display
        // names.
        systemChatMessage.memberUserIds = getMemberUserIds(notifyMessage.mMembers);
        systemChatMessage.content = systemMessageContent;

        return systemChatMessage;
    }

    /**
     * Joins member display names with commas and drops only the trailing comma. For members named
     * A and B, the buffer holds "A,B,", which becomes "A,B". With no members the result is an
     * empty string.
     */
    private String memberNames(ChannelNotifyMessage notifyMessage) {
        StringBuffer buffer = new StringBuffer();
        for (ChannelMember member : notifyMessage.mMembers) {
            buffer.append(member.getName());
            buffer.append(",");
        }
        String names = buffer.toString();
        // The check matters for an empty list, where there is no comma to cut. Because the string
        // ends with a comma, lastIndexOf finds that final one, even if a name contains a comma.
        if (names.endsWith(",")) {
            names = names.substring(0, names.lastIndexOf(","));
        }
        return names;
    }

}
