/*
 * Counts open pages per light app id under one lock. add raises the count; remove lowers it, drops
 * the id at zero and ignores ids it doesn't hold. contains is therefore true only while at least
 * one page is counted.
 */
package com.selnotro.atwork.modules.app

/** How many pages of each light app are open now. */
object AppWebViewStack {

    private val counts = HashMap<String, Int>()

    @JvmStatic
    @Synchronized
    fun add(appId: String) {
        counts[appId] = (counts[appId] ?: 0) + 1
    }

    @JvmStatic
    @Synchronized
    fun remove(appId: String) {
        val left = (counts[appId] ?: return) - 1
        if (left > 0) counts[appId] = left else counts.remove(appId)
    }

    @JvmStatic
    @Synchronized
    fun contains(appId: String): Boolean = counts.containsKey(appId)
}
