package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context

/** Leads a screen change through the biometric lock when the screen is protected. */
interface IBiometricAuthenticationRouter {

    /** The lock was passed at lastBioAuthLockTime (0 or less: dropped, with what waited for it). */
    fun clear(lastBioAuthLockTime: Long)

    fun route(context: Context, nextRouteAction: BiometricAuthenticationRouteAction?)
}
