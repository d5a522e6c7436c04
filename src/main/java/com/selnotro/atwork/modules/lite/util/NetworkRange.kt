@file:JvmName("NetworkRange")

package com.selnotro.atwork.modules.lite.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress
import java.net.URI

/**
 * Whether the address (an IP, a host, or a URL whose host counts) is in one of the ranges: an
 * IPv4 CIDR ("10.0.0.0/8"), an IP, a host, or a wildcard host ("*.example.org"). A host name is
 * also resolved, so its IPs can match IP ranges.
 */
suspend fun isInNetworkRangeSuspend(address: String, vararg ranges: String): Boolean = withContext(Dispatchers.IO) {
    val host = hostOf(address)
    if (host.isEmpty()) return@withContext false
    if (ranges.any { matches(host, it.trim()) }) return@withContext true
    if (isIpv4(host)) return@withContext false
    val ips = runCatching { InetAddress.getAllByName(host).mapNotNull { it.hostAddress } }.getOrDefault(emptyList())
    ips.any { ip -> ranges.any { matches(ip, it.trim()) } }
}

private fun hostOf(address: String): String {
    val trimmed = address.trim()
    if (!trimmed.contains("://")) return trimmed.substringBefore('/').substringBefore(':').lowercase()
    return runCatching { URI(trimmed).host }.getOrNull().orEmpty().lowercase()
}

private fun matches(host: String, range: String): Boolean = when {
    range.isEmpty() -> false
    range.contains('/') && isIpv4(range.substringBefore('/')) -> isIpv4(host) && inCidr(host, range)
    range.startsWith("*.") -> host.endsWith(range.substring(1).lowercase())
    else -> host == hostOf(range)
}

private fun isIpv4(text: String): Boolean {
    val parts = text.split('.')
    return parts.size == 4 && parts.all { part -> part.toIntOrNull()?.let { it in 0..255 } == true }
}

private fun toLong(ip: String): Long = ip.split('.').fold(0L) { acc, part -> (acc shl 8) or part.toLong() }

private fun inCidr(ip: String, cidr: String): Boolean {
    val prefix = cidr.substringAfter('/').toIntOrNull()?.takeIf { it in 0..32 } ?: return false
    val mask = if (prefix == 0) 0L else (0xFFFFFFFFL shl (32 - prefix)) and 0xFFFFFFFFL
    return (toLong(ip) and mask) == (toLong(cidr.substringBefore('/')) and mask)
}
