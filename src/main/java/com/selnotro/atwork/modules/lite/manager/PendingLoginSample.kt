/*
 * Holds a pending login sample; a null or blank username matches any login name.
 */
package com.selnotro.atwork.modules.lite.manager

internal data class PendingLoginSample(
    private val username: String?,
    val createTime: Long
) {
    fun matches(loginUsername: String): Boolean {
        return username.isNullOrBlank() || username == loginUsername
    }
}
