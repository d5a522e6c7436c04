/*
 * Defines the closed set of outcomes from binding a credential: a success with its type, principal
 * and source, a captcha prompt, two string-resource message cases, and a network failure whose
 * reason may be null.
 */
package com.selnotro.atwork.modules.biometricAuthentication.vm

import androidx.annotation.StringRes
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialSource
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialType

sealed class BindCredentialEvent {
    data class Success(
        val type: BindCredentialType,
        val principal: String,
        val source: BindCredentialSource,
    ) : BindCredentialEvent()

    /**
     * Holds no data, so one shared instance stands for every captcha prompt.
     */
    object CaptchaRequired : BindCredentialEvent()

    data class CaptchaInvalid(@StringRes val messageRes: Int) : BindCredentialEvent()

    data class Toast(@StringRes val messageRes: Int) : BindCredentialEvent()

    data class NetworkFailure(val reason: NetWorkFailReason?) : BindCredentialEvent()
}
