package com.velbevan.workplus.apm

/** The crash reporting SDKs, each registered as an IW6sAPMApi service under its name. */
enum class APMSdk(private val serviceName: String) {
    SENTRY("apm-sentry");

    fun serviceName(): String = serviceName
}
