/*
 * Outcomes of password recovery that are reported to the screen: a toast, a toast and then
 * closing, or a dialog, each given as a string resource, or a network failure reason.
 */
package com.selnotro.atwork.modules.login.vm

import androidx.annotation.StringRes

import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason

sealed class RecoverPasswordEvent {
    data class Toast(@StringRes val messageRes: Int) : RecoverPasswordEvent()
    data class ToastAndFinish(@StringRes val messageRes: Int) : RecoverPasswordEvent()
    data class Dialog(@StringRes val messageRes: Int) : RecoverPasswordEvent()
    data class NetworkFailure(val reason: NetWorkFailReason) : RecoverPasswordEvent()
}
