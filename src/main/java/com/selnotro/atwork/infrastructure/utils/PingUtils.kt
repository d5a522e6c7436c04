package com.selnotro.atwork.infrastructure.utils

import java.net.Inet4Address
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reachability of a host, as the diagnostics screens check it: three probes as a ping would send them (the JVM's echo probe). */
object PingUtils {

    private const val COUNT = 3
    private const val TIMEOUT_MILLIS = 2000

    /**
     * Resolves the host and probes it. Success holds whether every probe answered, whether the name
     * resolved into the range that proxy tools hand out in place of real addresses (198.18.0.0/15),
     * and the ping-style report; a failure when the name does not resolve or no probe is answered.
     */
    suspend fun pingHost(host: String): Result<Triple<Boolean, Boolean, String>> = withContext(Dispatchers.IO) {
        runCatching {
            val address = InetAddress.getByName(host)
            val report = StringBuilder("PING $host (${address.hostAddress})\n")
            var received = 0
            for (seq in 1..COUNT) {
                val start = System.nanoTime()
                if (address.isReachable(TIMEOUT_MILLIS)) {
                    received++
                    report.append("reply from ${address.hostAddress}: seq=$seq time=${(System.nanoTime() - start) / 1_000_000} ms\n")
                } else {
                    report.append("request timeout for seq=$seq\n")
                }
            }
            val loss = (COUNT - received) * 100 / COUNT
            report.append("$COUNT packets transmitted, $received received, $loss% packet loss")
            if (received == 0) {
                throw java.io.IOException(report.toString())
            }
            val bytes = address.address
            val proxied = address is Inet4Address && bytes[0].toInt() and 0xff == 198 && bytes[1].toInt() and 0xfe == 18
            Triple(received == COUNT, proxied, report.toString())
        }
    }
}
