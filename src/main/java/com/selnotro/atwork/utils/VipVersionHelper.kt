@file:JvmName("VipVersionHelper")

package com.selnotro.atwork.utils

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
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
 * True when the domain settings enable control of this feature.
 */
fun isVisibleFeature(featureName: String): Boolean {
    return DomainSettingsManager.getInstance().isFeatureControlEnabled(featureName)
}

fun isVipFlag(featureName: String): Boolean {
    return DomainSettingsManager.getInstance().isFeatureClientAppControlEnabled(featureName)
}

fun setVipFlag(imageView: ImageView, featureName: String) {
    imageView.visibility = if (isVipFlag(featureName)) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

/**
 * Returns true whenever the feature carries the VIP flag, even if showTipDialog is false and no
 * dialog appears, so callers can block the action without a popup.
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
 * With a null fragmentManager or showTipDialog false this does nothing and gives no signal to the
 * caller.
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
 * Always false outside the Community edition. Otherwise true when time is more than 30 days ago,
 * showing the tip dialog as a side effect.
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

/**
 * Both edition checks are false unless the BeeWorks config is lite. The edition name matches
 * case-insensitively.
 */
fun isCommunity(): Boolean {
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
    // 2592000000 ms = 30 × 86,400,000 ms, so exactly 30 days and not just 29.
    return TimeUtil.getCurrentTimeInMillis() - time > 2592000000L
}

/**
 * Compares year, month and day in the device's default time zone. A timestamp from late yesterday
 * is not today.
 */
fun isTimestampInToday(timestamp: Long): Boolean {
    val calendar = Calendar.getInstance()
    val currentTimeInstance = Calendar.getInstance()
    currentTimeInstance.timeInMillis = timestamp
    return calendar.get(Calendar.YEAR) == currentTimeInstance.get(Calendar.YEAR) &&
            calendar.get(Calendar.MONTH) == currentTimeInstance.get(Calendar.MONTH) &&
            calendar.get(Calendar.DAY_OF_MONTH) == currentTimeInstance.get(Calendar.DAY_OF_MONTH)
}

fun setLauncherLogo(context: Context) {
    // Debug builds and non-SePro customers keep the default icon.
    if (isDebug() || !CustomerHelper.isSePro(context)) {
        return
    }
    if (!isCommunity()) {
        refreshLauncherIcon()
    } else {
        refreshLauncherIcon("ic_launcher_free0")
    }
}
