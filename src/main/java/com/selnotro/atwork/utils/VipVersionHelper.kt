/*
 * Gates paid features and enforces free and trial edition limits. Feature visibility and VIP flags
 * come from DomainSettingsManager. The edition checks need the lite config and then compare
 * BasicApplication.edition without regard to case. For the community edition, chat lists are cut
 * so that messages older than 30 days shrink to the last three, followed by a type-13 system tip.
 * For trial builds near or past expiry, the org owner gets a system notice or dialog at most once
 * per calendar day. The owner lookup runs on a background pool and reports back on the main
 * thread.
 */
@file:JvmName("VipVersionHelper")

package com.selnotro.atwork.utils

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import com.velbevan.db.service.repository.OrgRelationShipRepository
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.androidLauncherIcon.refreshLauncherIcon
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.service.ChatSendOnMainViewService
import com.selnotro.atwork.modules.main.activity.SplashActivity
import com.selnotro.atwork.modules.vipVersion.VipVersionTipDialogFragment
import com.w6s.ctxApp
import com.w6s.isDebug
import com.w6s.runOnMainThread
import com.w6s.base.BasicApplication

import java.util.ArrayList
import java.util.Calendar
import java.util.UUID
import java.util.Vector

/**
 * Reads feature control, whereas isVipFlag reads the client-app control setting for the same name.
 */
fun isVisibleFeature(featureName: String): Boolean {
    return DomainSettingsManager.getInstance().isFeatureControlEnabled(featureName)
}

fun isVipFlag(featureName: String): Boolean {
    return DomainSettingsManager.getInstance().isFeatureClientAppControlEnabled(featureName)
}

/**
 * Uses GONE instead of INVISIBLE, so a non-VIP feature's badge takes no layout space.
 */
fun setVipFlag(imageView: ImageView, featureName: String) {
    imageView.visibility = if (isVipFlag(featureName)) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

/**
 * Returning true tells the caller that the feature is VIP-gated and should be blocked. The dialog
 * appears only when showTipDialog is also true.
 */
fun showFreeTipDialog(fragmentManager: FragmentManager, featureName: String, showTipDialog: Boolean = true): Boolean {
    return if (isVipFlag(featureName)) {
        showVipVersionTipDialog(fragmentManager, showTipDialog)
        true
    } else {
        false
    }
}

/**
 * Does nothing when showTipDialog is false or there is no fragment manager. The content value is
 * passed to the dialog unchanged, even when null.
 */
fun showVipVersionTipDialog(fragmentManager: FragmentManager?, showTipDialog: Boolean, content: String? = null) {
    if (showTipDialog && fragmentManager != null) {
        VipVersionTipDialogFragment().let {
            it.content = content
            it.show(fragmentManager, "VipVersionTipDialogFragment")
        }
    }
}

/**
 * Always false outside the community edition. Otherwise it reports whether time is older than 30
 * days and may show the tip dialog.
 */
fun isOverDaysFreeVersion(fragmentManager: FragmentManager?, time: Long, showTipDialog: Boolean = true): Boolean {
    if (!isCommunity()) {
        return false
    }
    return if (overDaysMessage(time)) {
        showVipVersionTipDialog(fragmentManager, showTipDialog)
        true
    } else {
        false
    }
}

fun isCommunity(): Boolean {
    // A non-lite config is never community, whatever the edition string says. isOnTrial applies
    // the same guard.
    if (!BeeWorks.getInstance().config.isLite) {
        return false
    }
    return BasicApplication.edition != null && BasicApplication.edition.equals("Community", ignoreCase = true)
}

fun isOnTrial(): Boolean {
    if (!BeeWorks.getInstance().config.isLite) {
        return false
    }

    return BasicApplication.edition != null && BasicApplication.edition.equals("Professional-Lite", ignoreCase = true)
}

// more than 30 days old
fun overDaysMessage(time: Long): Boolean {
    // The comparison is strict. For example, if now is 3,000,000,000 and time is 400,000,000, the
    // difference of 2,600,000,000 exceeds the limit, so the result is true.
    return TimeUtil.getCurrentTimeInMillis() - time > 2592000000L
}

/**
 * True only for a non-null, non-system message in the community edition, when at least three
 * messages in messageList are over 30 days old and this message is too.
 */
fun overDaysMessageAndReachCount(chatMessage: ChatPostMessage?, messageList: Vector<ChatPostMessage>): Boolean {
    if (!isCommunity()) {
        return false
    }
    if (chatMessage == null) {
        return false
    }
    if (chatMessage is SystemChatMessage) {
        return false
    }

    messageList.filter {
        overDaysMessage(it.deliveryTime)
    }.toMutableList().let {
        // Because let is inline, this return exits the whole function, not just the lambda.
        if (it.size < 3) {
            return false
        }
    }

    return TimeUtil.getCurrentTimeInMillis() - chatMessage.deliveryTime > 2592000000L
}

/**
 * Returns (true, messageList unchanged) for a non-community edition, when a type-13 tip already
 * exists, when no non-system message exists, or when none is old. Otherwise it returns a rebuilt
 * list and a flag that may be false.
 */
fun hasOverDaysFreeVersionMessage(messageList: ArrayList<ChatPostMessage>, mMessageList: Vector<ChatPostMessage>): Pair<Boolean, ArrayList<ChatPostMessage>> {
    val preDeliveryFreeMsg = Pair(true, messageList)
    if (!isCommunity())
        return preDeliveryFreeMsg

    //如果存在过期消息提示，就不再发送新的过期消息
    if (messageList.isNotEmpty()) {
        messageList.forEach {
            if (it is SystemChatMessage && it.type == 13) {
                return preDeliveryFreeMsg
            }
        }
    }

    //移除系统消息
    val realChatMessageList = ArrayList<ChatPostMessage>()
    // System messages are left out of the scan, so only real chat messages can trigger the cut.
    messageList.filter {
        it !is SystemChatMessage
    }.run {
        realChatMessageList.addAll(this)
    }
    if (realChatMessageList.isEmpty()) {
        return preDeliveryFreeMsg
    }

    realChatMessageList.forEach {
        // Messages with deliveryTime -1 are skipped. return@forEach works here like continue.
        if (it.deliveryTime == -1L)
            return@forEach
        val timeDiff = TimeUtil.getCurrentTimeInMillis() - it.deliveryTime
        // The first old real message triggers the rebuild and returns at once, so later messages
        // are never examined.
        if (timeDiff > 2592000000L) {//显示过期tips，并处理tips

            val newMsgToDeliver = ArrayList<ChatPostMessage>()
            //保存30天内的消息
            val lastMessage = messageList.filter {
                overDaysMessage(it.deliveryTime).not()
            }.toMutableList()
            //超过30天的消息，只取最后3条
            val messageOutOf30Days = messageList.filter {
                overDaysMessage(it.deliveryTime)
            }.toMutableList()
            // For example, with five old messages o1 to o5 in list order, only o3, o4 and o5 are
            // kept.
            if (messageOutOf30Days.size >= 3) {
                newMsgToDeliver.addAll(messageOutOf30Days.subList(messageOutOf30Days.size - 3, messageOutOf30Days.size))
            } else {
                newMsgToDeliver.addAll(messageOutOf30Days)
            }

            val systemChatMessage = SystemChatMessage("", 13)
            // The list is not empty here, because the message that triggered this branch is itself
            // over 30 days old. The tip sorts 10 ms after the last kept old message.
            systemChatMessage.deliveryTime = newMsgToDeliver.last().deliveryTime + 10
            // The id is built from that timestamp and a fixed suffix, so rebuilding around the
            // same last old message gives the same id.
            systemChatMessage.deliveryId = newMsgToDeliver.last().deliveryTime.toString() + "freemsgtipmessagess"
            newMsgToDeliver.add(systemChatMessage)
            // The tip is also added to the caller's mMessageList, which the returned pair does not
            // show.
            mMessageList.add(systemChatMessage)
            newMsgToDeliver.addAll(lastMessage)

            // For example, 2 old messages out of 10 gives true. Either 3 old messages, or 2 old
            // out of 25, gives false.
            return Pair((messageOutOf30Days.size >= 3 || messageList.size >= 20).not(), newMsgToDeliver)
        }
    }
    return preDeliveryFreeMsg
}

//体验版过期提醒
fun showCommunityExpiredRemind(classSimpleName: String, fragmentManager: FragmentManager?) {
    // Runs only outside SplashActivity, in the trial edition, and when expiredTime is positive and
    // at most 345600000 ms away. This includes times already past.
    if (classSimpleName != SplashActivity::class.java.simpleName && isOnTrial()) {
        if (BasicApplication.expiredTime != null && BasicApplication.expiredTime!! > 0) {
            if (BasicApplication.expiredTime!! - TimeUtil.getCurrentTimeInMillis() <= 345600000L) {
                // Read before the async owner check. The callback later compares it against today.
                val timeStamp = PersonalShareInfo.getInstance().getCommunityExpiredRemindTime(ctxApp)

                isOrgOwner { isOwner ->
                    if (!isOwner) {
                        return@isOrgOwner
                    }

                    if (BasicApplication.expiredTime!! > TimeUtil.getCurrentTimeInMillis()) {//没过期 发消息
                        // -1 means no reminder has been recorded. Otherwise a reminder fires only
                        // if the last one was on an earlier day.
                        if (timeStamp == -1L || !isTimestampInToday(timeStamp)) {
                            pushExpiredAfterDayMessageToSystemNotice(false)
                            PersonalShareInfo.getInstance().setCommunityExpiredRemindTime(ctxApp, System.currentTimeMillis())
                        }
                    } else {//过期后弹窗提醒
                        // After expiry, both the dialog and a type-15 notice are raised, under the
                        // same once-per-day rule.
                        val tips= ctxApp.getString(R.string.vip_professional_lite_expired_tips)
                        if (timeStamp == -1L || !isTimestampInToday(timeStamp)) {
                            showVipVersionTipDialog(fragmentManager, true, tips)
                            pushExpiredAfterDayMessageToSystemNotice(true)
                            PersonalShareInfo.getInstance().setCommunityExpiredRemindTime(ctxApp, System.currentTimeMillis())
                        }
                    }
                }
            }
        }
    }
}

/**
 * Compares year, month and day-of-month in the device's default calendar and time zone.
 * currentTimeInstance holds the argument, not the current time.
 */
fun isTimestampInToday(timestamp: Long): Boolean {
    val calendar = Calendar.getInstance()
    val currentTimeInstance = Calendar.getInstance()
    currentTimeInstance.timeInMillis = timestamp
    return calendar.get(Calendar.YEAR) == currentTimeInstance.get(Calendar.YEAR) &&
            calendar.get(Calendar.MONTH) == currentTimeInstance.get(Calendar.MONTH) &&
            calendar.get(Calendar.DAY_OF_MONTH) == currentTimeInstance.get(Calendar.DAY_OF_MONTH)
}

/**
 * Before expiry it sends type 14 with the n-days text. If expiredAfterDay is null, "3" fills the
 * format. After expiry it sends type 15 with the license-expired text.
 */
fun pushExpiredAfterDayMessageToSystemNotice(expired: Boolean) {
    var type: Int
    var tip: String = ctxApp.getString(R.string.vip_liscense_expired_tip)
    if (!expired) {
        type = 14
        tip = String.format(ctxApp.getString(R.string.vip_professional_lite_expired_ndays_tips), BasicApplication.expiredAfterDay ?: "3")
    } else {
        type = 15
    }



    val systemChatMessage = SystemChatMessage()
    systemChatMessage.type = type
    systemChatMessage.deliveryId = UUID.randomUUID().toString()
    systemChatMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis()
    systemChatMessage.mBodyType = BodyType.System
    systemChatMessage.from = "workplus_system"
    systemChatMessage.to = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
    systemChatMessage.mOrgId = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
    systemChatMessage.mFromDomain = AtworkConfig.DOMAIN_ID
    systemChatMessage.mToDomain = AtworkConfig.DOMAIN_ID
    systemChatMessage.mFromType = ParticipantType.System
    systemChatMessage.mToType = ParticipantType.User
    systemChatMessage.chatStatus = ChatStatus.Sended
    systemChatMessage.chatSendType = ChatSendType.RECEIVER
    systemChatMessage.content = tip
    // When no session is built, lastMessageText is skipped but the null session is still passed
    // on. The message is saved by ChatDaoService either way.
    val session: Session? = ChatSessionDataWrap.getInstance().buildNotifySystemSession(systemChatMessage)
    session?.lastMessageText = tip
    ChatSendOnMainViewService.sendNewMessageToIM(session, systemChatMessage)

    ChatDaoService.getInstance().insertOrUpdateMessage(ctxApp, systemChatMessage)
}

/**
 * block is always called on the main thread. isOwner is true when a relation entry matches both
 * the login user id and the current org code.
 */
fun isOrgOwner(block: (isOwner: Boolean) -> Unit) {
    HighPriorityCachedTreadPoolExecutor.getInstance().execute{
        val userId: String? = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        val currentOrgId = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
        OrgRelationShipRepository.getInstance().queryRelationList(1).let {
            val isOwner = it.find { it.mUserId == userId && it.mOrgCode == currentOrgId } != null
            runOnMainThread {
                block(isOwner)
            }
        }
    }

}

fun setLauncherLogo(context: Context) {
    // Debug builds and builds where CustomerHelper.isSePro is false leave the icon alone. The
    // community edition gets a named icon, and every other edition gets refreshLauncherIcon's
    // default.
    if (isDebug() || !CustomerHelper.isSePro(context)) {
        return
    }
    if (!isCommunity()) {
        refreshLauncherIcon()
    } else {
        refreshLauncherIcon("ic_launcher_free0")
    }
}
