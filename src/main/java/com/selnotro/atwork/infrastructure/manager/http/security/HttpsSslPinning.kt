@file:JvmName("HttpsSslPinning")

package com.selnotro.atwork.infrastructure.manager.http.security

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

/** Where the HTTPS layer gets the certificate pins it checks server keys against. */
interface HttpsSslPinningSourceFetchProvider {

    /** The pins (base64 SHA-256 of a server's public key); empty: nothing is pinned. */
    fun fetchPins(): List<String>
}

@Volatile
private var sslPinningSourceFetchProvider: HttpsSslPinningSourceFetchProvider? = null

fun setHttpsSslPinningSourceFetchProvider(provider: HttpsSslPinningSourceFetchProvider) {
    sslPinningSourceFetchProvider = provider
}

/** The pins to check, from the provider set at start; none before that. */
fun getHttpsSslPinningSource(): List<String> = sslPinningSourceFetchProvider?.fetchPins().orEmpty()

/** Whether the HTTPS layer checks server keys against pins (the config's switch). */
fun needSupervisor(): Boolean = BeeWorks.getInstance().security?.securityHttps?.enabled == true
