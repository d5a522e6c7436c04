/*
 * Counts in-flight preflight refreshes per org code so that overlapping begin and finish calls
 * nest correctly. All three methods ignore blank codes.
 */
package com.selnotro.atwork.modules.organization.invite.model

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object OrganizationInvitePreflightRefreshState {

    private val refreshCounts = ConcurrentHashMap<String, AtomicInteger>()

    @JvmStatic
    fun begin(orgCode: String) {
        if (orgCode.isBlank()) return
        refreshCounts.compute(orgCode) { _, count ->
            (count ?: AtomicInteger()).also { it.incrementAndGet() }
        }
    }

    @JvmStatic
    fun finish(orgCode: String) {
        if (orgCode.isBlank()) return
        // The entry is removed when its count reaches zero, so a finish without a matching begin
        // does nothing. For example, two begins followed by one finish leave a count of 1, and the
        // code is still refreshing.
        refreshCounts.computeIfPresent(orgCode) { _, count ->
            if (count.decrementAndGet() > 0) {
                count
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun isRefreshing(orgCode: String): Boolean {
        if (orgCode.isBlank()) return false
        return (refreshCounts[orgCode]?.get() ?: 0) > 0
    }
}
