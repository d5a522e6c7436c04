/*
 * Top-level helpers that decide whether the app-store privacy consent flow applies, and that
 * render its consent text. The gates combine the BeeWorks appstore enabled flag, a signed state
 * stored in CommonShareInfo, a fixed list of test usernames and boolean expressions read from
 * domain settings. The UI helpers build SpannableStrings in which the service and privacy names
 * become clickable, blue, bold-italic links. The consent checkbox keeps its state in the
 * ImageView's tag, and the callers' listener is told the new state after each toggle.
 */
@file:JvmName("AppstorePrivacy")

package com.selnotro.atwork.modules.privacy

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.velbevan.workplus.ui.component.R.color
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.evalExpression
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.w6s.ctxApp

/*
 * 判断应用是否已经签署了 应用商店的隐私协议
 */

/**
 * 是否需要签署应用商店的隐私协议
 */
fun needSignPrivacyProtocol(context: Context): Boolean {
    // True only while app-store mode is on and the signed state is still unset. With app-store
    // mode off it is false, whatever was stored.
    return isEnabled() && !haveSignPrivacyProtocol(context)
}

/** APP启动过之后, 进入APP */
fun isEnterAppAfterSplash(context: Context): Boolean {
    return CommonShareInfo.isEnterAppAfterSplash(context)
}

/** 是否已经签署过隐私协议 */
fun haveSignPrivacyProtocol(context: Context): Boolean {
    return CommonShareInfo.haveSignPrivacyProtocol(context)
}

/** 是否开启了 应用商店模式 */
fun isEnabled(): Boolean {
    // Comparing with true turns a missing BeeWorks instance, a missing appstore section or a null
    // enabled into false.
    return true == BeeWorks.getInstance()?.appstore?.enabled
}

/** 上次请求权限, 到现在时间间隔大于 48小时 */
fun isPermissionRequestLegal(permission: String): Boolean {
    // The stored time for this permission is compared with System.currentTimeMillis, so both are
    // treated as epoch milliseconds.
    val lastRequestTime = PersonalShareInfo.getInstance().getSystemPermissionRequestTime(ctxApp, null, permission)
    val timeNow = System.currentTimeMillis()

    // The interval must be strictly greater than 48 hours, which is 172,800,000 ms. A request made
    // 47 hours ago gives false, and one made 49 hours ago gives true.
    return 48 * 60 * 60 * 1000L < timeNow - lastRequestTime
}

/**
 * In app-store mode, test accounts are never asked, even when the domain setting would ask. For
 * every other user the domain setting decides.
 */
fun needAskBasePermission(username: String):Boolean {
    if (isAppStoreModeAndTestAccount(username)) {
        return false
    }

    return needAskBasePermissionDependsDomainSetting()
}


/**
 * 是否不需要 验证码输入
 */
fun noNeedSmsEntryDependsDomainSetting(): Boolean {
    // False when the key is absent or empty, so SMS entry stays required by default.
    return evalDomainSettingEnvValue("NO_NEED_SMS_ENTRY")
}

fun needAskBasePermissionDependsDomainSetting(): Boolean {
    // The result is negated, so an absent or empty setting means the base permissions are asked.
    return !evalDomainSettingEnvValue("NO_NEED_ASK_BASE_PERMISSION")
}

fun needBindCompanyByQrScan(): Boolean {
    // The default is inverted in the same way: an unset key means binding by QR scan is needed.
    return !evalDomainSettingEnvValue("NO_NEED_BIND_COMPANY_BY_QR_SCAN")
}

/** 将域配置中的表达式代入版本号后求值, 未配置时为 false */
private fun evalDomainSettingEnvValue(key: String): Boolean {
    // The "{{versionCode}}" placeholder is replaced with the installed app's version code before
    // the expression is evaluated.
    val value = DomainSettingsManager.getInstance().getEnvSettingValueOrNull(key)?.replace("{{versionCode}}", AppUtil.getVersionCode(ctxApp).toString())


    // A missing or empty setting returns false before evalExpression is called, so each caller
    // gets a defined default.
    if (value == null || value.isEmpty()) {
        return false
    }

    return evalExpression(value);
}

/** 是否是应用商店模式, 且是测试账户 */
@JvmOverloads
fun isAppStoreModeAndTestAccount(username: String = LoginUserInfo.getInstance().getLoginUserUserName(ctxApp)): Boolean {
    // Matches against the listed names ignore case, but the numeric username must match exactly.
    // Outside app-store mode no username counts.
    return isAppStoreModeEnable() && ("android".equals(username, true)
            || "test02".equals(username, true)
            || "test002".equals(username, true)
            || "hds001".equals(username, true)
            || "13800000000" == username)
}

/** 是否是应用商店模式 */
fun isAppStoreModeEnable(): Boolean {
    return true == BeeWorks.getInstance().appstore?.enabled
}

/**
 * 是否需要签署 应用商店协议 和 隐私协议
 */
fun shouldSignAppStoreAgreementAndPrivacy(): Boolean {
    if (!isAppStoreModeEnable()) {
        return false
    }

    return !CommonShareInfo.haveSignPrivacyProtocol(ctxApp)
}


/**
 * 处理 底部 "我已阅读并同意" 部分的展示和命令
 */
fun handleTvAgreeProtocol(request: HandleTvAgreeProtocolRequest) {
    // Outside app-store mode the text, the checkbox and their parent are hidden, and no click
    // listener is attached.
    if (!isAppStoreModeEnable()) {
        request.tv.visibility = View.GONE
        request.ivCheck.visibility = View.GONE
        request.vTvParent.visibility = View.GONE
        return
    }

    request.tv.visibility = View.VISIBLE
    request.ivCheck.visibility = View.VISIBLE
    request.vTvParent.visibility = View.VISIBLE

    val context = request.tv.context

    val stringSpan = getProtocolSpannableString(context, request.protocolTip, request.policyServiceTip, request.policyPrivacyTip)
    request.tv.text = stringSpan
    // LinkMovementMethod lets the clickable spans in the text receive taps. Without it they are
    // drawn but do nothing.
    request.tv.movementMethod = LinkMovementMethod.getInstance()

    // Each call replaces any earlier listener. The new state is written to the view before
    // ivCheckOnClick runs, so the callback gets the same value that isIvChecked then returns.
    request.ivCheck.setOnClickListener {
        val afterToggle = !isIvChecked(request.ivCheck)
        setIvChecked(request.ivCheck, afterToggle)
        request.ivCheckOnClick(afterToggle)
    }
}

/**
 * 处理 对话框中, 底部文字部分的展示
 */
fun handleTvDialogBottomProtocol(context: Context): SpannableString {
    return getProtocolSpannableBottomDialogString(context)
}

fun isIvChecked(ivCheck: ImageView): Boolean {
    // The checked state lives only in the view tag. The string "checked" means checked, and null
    // or any other string means unchecked.
    val tag = ivCheck.tag as String?

    return "checked" == tag
}

fun setIvChecked(ivCheck: ImageView, isChecked: Boolean) {
    if (isChecked) {
        ivCheck.tag = "checked"
    } else {
        // Clearing the tag to null keeps isIvChecked false until the next toggle.
        ivCheck.tag = null
    }

    if (isChecked) {
        ivCheck.setImageResource(R.mipmap.icon_protocol_selected)
    } else {
        ivCheck.setImageResource(R.mipmap.icon_protocol_unselected)
    }
}

fun getProtocolSpannableString(context: Context, @StringRes protocolTip: Int, @StringRes policyServiceTip:Int, @StringRes policyPrivacyTip:Int): SpannableString {
    val serviceName = context.getString(policyServiceTip)
    val privacyName = context.getString(policyPrivacyTip)


    // protocolTip must take two format arguments: the service name first, then the privacy name.
    val text = context.getString(protocolTip, serviceName, privacyName)
    val stringSpan = SpannableString(text)

    // indexOf finds the first occurrence of each name, so the name must appear in the formatted
    // text for the span range to be valid.
    val serviceIndex = text.indexOf(serviceName)
    // The clickable span is built from the fixed R.string.policy_service id, not from
    // policyServiceTip. The privacy span below likewise uses R.string.policy_privacy.
    stringSpan.setSpan(PolicyProtocolClickable(R.string.policy_service), serviceIndex, serviceIndex + serviceName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    stringSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctxApp, color.skin_color_007aff)), serviceIndex, serviceIndex + serviceName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    stringSpan.setSpan(StyleSpan(Typeface.BOLD_ITALIC), serviceIndex, serviceIndex + serviceName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    val privacyIndex = text.indexOf(privacyName)
    stringSpan.setSpan(PolicyProtocolClickable(R.string.policy_privacy), privacyIndex, privacyIndex + privacyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    stringSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctxApp, color.skin_color_007aff)), privacyIndex, privacyIndex + privacyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    stringSpan.setSpan(StyleSpan(Typeface.BOLD_ITALIC), privacyIndex, privacyIndex + privacyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    return stringSpan
}

fun getProtocolSpannableBottomDialogString(context: Context): SpannableString {
    val serviceName = context.getString(R.string.policy_service)
    val privacyName = context.getString(R.string.policy_privacy)

    val stringFormat = context.getString(R.string.dialog_policy_content)

    // The format takes the app name first, then the service and privacy names.
    val text = String.format(stringFormat, AppUtil.getAppName(context), serviceName, privacyName)
    val stringSpan = SpannableString(text)

    // The spans follow the same first-occurrence layout as getProtocolSpannableString, applied
    // here to the dialog text.
    val serviceIndex = text.indexOf(serviceName)
    stringSpan.setSpan(PolicyProtocolClickable(R.string.policy_service), serviceIndex, serviceIndex + serviceName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    stringSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctxApp, color.skin_color_007aff)), serviceIndex, serviceIndex + serviceName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    stringSpan.setSpan(StyleSpan(Typeface.BOLD_ITALIC), serviceIndex, serviceIndex + serviceName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    val privacyIndex = text.indexOf(privacyName)
    stringSpan.setSpan(PolicyProtocolClickable(R.string.policy_privacy), privacyIndex, privacyIndex + privacyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    stringSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctxApp, color.skin_color_007aff)), privacyIndex, privacyIndex + privacyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    stringSpan.setSpan(StyleSpan(Typeface.BOLD_ITALIC), privacyIndex, privacyIndex + privacyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    return stringSpan
}
