/*
 * Trims ANR events down to the blocked and main threads; SentrySdk runs process as its beforeSend
 * hook on every outgoing event.
 */
package com.velbevan.workplus.apm.sentry.sdk

import io.sentry.SentryEvent

object SentryAnrEventProcessor {

    fun process(event: SentryEvent): SentryEvent {
        val exceptions = event.exceptions ?: return event
        val anrException = exceptions.firstOrNull { it.type == "ApplicationNotResponding" }
        // If any of these is missing, the event is returned untouched, so non-ANR events keep
        // every thread.
        val blockedThreadId = anrException?.threadId ?: return event
        val threads = event.threads ?: return event

        // Keep only the blocked thread and the main thread in ANR reports
        val filteredThreads = threads.filter { thread ->
            thread.id == blockedThreadId ||
                thread.isMain == true ||
                thread.name == "main"
        }
        event.threads = ArrayList(filteredThreads)
        return event
    }
}
