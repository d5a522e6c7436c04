/*
 * Maps login channel settings and server error codes to string resources for blocking prompts,
 * where 0 means no prompt. decide applies its rules in a fixed order. unavailableMessageRes
 * flattens that result to an Int for Java callers. messageResForError and
 * loginSecurityCodeRequestMessageRes work from error codes, the first also using the configured
 * flags.
 */
package com.selnotro.atwork.modules.login.model

import androidx.annotation.StringRes
import com.selnotro.atwork.R

object ModularLoginChannelPolicy {

    /** 返回 0 表示允许登录 */
    @JvmStatic
    @StringRes
    fun unavailableMessageRes(
        modularizationEnabled: Boolean,
        channel: ModularLoginChannel,
        smsConfigured: Boolean?,
        emailConfigured: Boolean?
    ): Int = decide(
        modularizationEnabled = modularizationEnabled,
        channel = channel,
        smsConfigured = smsConfigured,
        emailConfigured = emailConfigured
    ).let {
        when (it) {
            // Allowed becomes the 0 sentinel that callers read as no prompt.
            ModularLoginChannelDecision.Allowed -> 0
            is ModularLoginChannelDecision.Unavailable -> it.messageRes
        }
    }

    @JvmStatic
    fun decide(
        modularizationEnabled: Boolean,
        channel: ModularLoginChannel,
        smsConfigured: Boolean?,
        emailConfigured: Boolean?
    ): ModularLoginChannelDecision {
        /**说明：开启模块化登录之后**/
        if (!modularizationEnabled || channel == ModularLoginChannel.ACCOUNT) {
            // With modularization off, or for ACCOUNT login, the configured flags are never
            // consulted.
            return ModularLoginChannelDecision.Allowed
        }

        /**双渠道都没配的拦截弹窗*/
        if (smsConfigured == false && emailConfigured == false) {
            // Null means unknown, so only an explicit false on both blocks here. This check wins
            // over the per-channel checks below, e.g. PHONE with both false gets the combined
            // message.
            return ModularLoginChannelDecision.Unavailable(R.string.modular_login_channels_unavailable)
        }

        /**拦截 短信弹窗*/
        if (channel == ModularLoginChannel.PHONE && smsConfigured == false) {
            return ModularLoginChannelDecision.Unavailable(R.string.modular_login_sms_channel_unavailable)
        }

        /**拦截 邮箱弹窗*/
        if (channel == ModularLoginChannel.EMAIL && emailConfigured == false) {
            return ModularLoginChannelDecision.Unavailable(R.string.modular_login_email_channel_unavailable)
        }
        // Reached when the chosen channel's flag is true or null, e.g. EMAIL with emailConfigured
        // null is allowed.
        return ModularLoginChannelDecision.Allowed
    }

    @JvmStatic
    @StringRes
    fun messageResForError(
        errorCode: Int,
        channel: ModularLoginChannel,
        smsConfigured: Boolean?,
        emailConfigured: Boolean?
    ): Int = when {
        // Checked first, so PHONE with 100030 maps to the SMS message regardless of the flags.
        channel == ModularLoginChannel.PHONE && errorCode == 100030 ->
            R.string.modular_login_sms_channel_unavailable

        channel != ModularLoginChannel.ACCOUNT &&
            errorCode in setOf(211109, 211110) -> when {
            // For any non-ACCOUNT channel, both flags false gives the combined message. Otherwise
            // 211110 picks the SMS message and 211109 the email one, whichever channel was used.
            smsConfigured == false && emailConfigured == false ->
                R.string.modular_login_channels_unavailable

            errorCode == 211110 ->
                R.string.modular_login_sms_channel_unavailable

            else ->
                R.string.modular_login_email_channel_unavailable
        }

        else -> 0
    }

    /**获取验证码失败提示*/
    @JvmStatic
    @StringRes
    fun loginSecurityCodeRequestMessageRes(errorCode: Int): Int =
        if (errorCode == 201004) {
            R.string.modular_login_principal_not_registered
        } else {
            // Only 201004 has a message; every other code returns 0 for no prompt.
            0
        }

}
