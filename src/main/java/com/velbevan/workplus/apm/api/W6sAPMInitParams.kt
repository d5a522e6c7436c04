/*
 * Holds optional settings for an APM service: a log directory, app id, app key and a free-form
 * map, all nullable and read through getters.
 */
package com.velbevan.workplus.apm.api

/**
 * @param appKey 使用 bugly 时需要
 */
data class W6sAPMInitParams(
    private val logDir: String? = null,
    private val appId: String? = null,
    private val appKey: String? = null,
    private val params: HashMap<String, Any>? = null,
) {
    fun getLogDir(): String? = logDir
    fun getAppId(): String? = appId
    fun getAppKey(): String? = appKey
    fun getParams(): HashMap<String, Any>? = params
}
