/*
 * Holds three app store checks as lambdas that another module injects through setAppstoreProvider,
 * so callers here can invoke them without depending on that module. Reading any of them before
 * injection throws UninitializedPropertyAccessException.
 */
package com.selnotro.atwork.infrastructure.manager

import android.content.Context

object AppstorePrivacyService {
    @JvmStatic
    lateinit var needSignPrivacyProtocol: (Context) -> Boolean
    @JvmStatic
    lateinit var isEnterAppAfterSplash: (Context) -> Boolean
    @JvmStatic
    lateinit var isAppstoreAndTestAccount: () -> Boolean

    @JvmStatic
    fun setAppstoreProvider(
        needSignPrivacyProtocolProvider: (Context) -> Boolean,
        isEnterAppAfterSplashProvider: (Context) -> Boolean,
        isAppstoreAndTestAccountProvider: () -> Boolean
    ) {
        needSignPrivacyProtocol = needSignPrivacyProtocolProvider
        isEnterAppAfterSplash = isEnterAppAfterSplashProvider
        isAppstoreAndTestAccount = isAppstoreAndTestAccountProvider
    }


    @JvmStatic
    fun isNeedSignPrivacyProtocolLegal(): Boolean {
        // Only checks one property, but setAppstoreProvider assigns all three together, so callers
        // can test this before invoking any provider.
        return ::needSignPrivacyProtocol.isInitialized
    }

}
