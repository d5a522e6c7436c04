package com.prirator

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The docs centre's background threads: one for the transfers, in their order. */
class DocExecutors private constructor() {

    companion object {
        @JvmField
        val instance = DocExecutors()
    }

    val transferIO: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "doc-transfer").apply { isDaemon = true } }
}
