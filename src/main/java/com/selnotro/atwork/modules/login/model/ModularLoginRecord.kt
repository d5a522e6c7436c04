/*
 * Saved login entry, stored as JSON by ModularLoginRecordStore.
 */
package com.selnotro.atwork.modules.login.model

data class ModularLoginRecord(
    val domainId: String,
    val principal: String,
    val method: ModularLoginMethod,
    val phoneNation: String,
    val savedAt: Long
)
