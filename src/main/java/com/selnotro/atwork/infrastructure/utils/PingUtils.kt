package com.selnotro.atwork.infrastructure.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress

/** Reachability of a host, three probes as a ping would send them (the JVM's echo probe). */
object PingUtils {

    private const val COUNT = 3
    private const val TIMEOUT_MILLIS = 2000

    /**
     * Success holds (every probe answered, some probe was lost, the ping-style report); a failure
     * when the host can't be resolved.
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
            Triple(received == COUNT, received < COUNT, report.toString())
        }
    }
}
