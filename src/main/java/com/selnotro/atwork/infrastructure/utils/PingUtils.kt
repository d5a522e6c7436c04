package com.selnotro.atwork.infrastructure.utils

import java.net.Inet4Address
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reachability of a host, as the diagnostics screens check it. */
object PingUtils {

    private const val TIMEOUT_MILLIS = 3000

    /**
     * Resolves the host and checks that it answers. The result holds whether it answered, whether
     * the name resolved into the range that proxy tools hand out in place of real addresses
     * (198.18.0.0/15), and the address; a failure when the name does not resolve or the host does
     * not answer.
     */
    suspend fun pingHost(host: String): Result<Triple<Boolean, Boolean, String>> = withContext(Dispatchers.IO) {
        runCatching {
            val address = InetAddress.getByName(host)
            if (!address.isReachable(TIMEOUT_MILLIS)) {
                throw java.io.IOException("$host does not answer")
            }
            val bytes = address.address
            val proxied = address is Inet4Address && bytes[0].toInt() and 0xff == 198 && bytes[1].toInt() and 0xfe == 18
            Triple(true, proxied, address.hostAddress.orEmpty())
        }
    }
}
