/*
 * Decides which tree events to act on and how to merge loaded pages.
 */
package com.velbevan.workplus.module.contact.vm

internal object EmployeeTreeRequestPolicy {

    fun shouldConsume(eventGeneration: Long, currentGeneration: Long): Boolean {
        return eventGeneration == currentGeneration
    }

    fun shouldFinishRootReload(
        isReloadingRoot: Boolean,
        eventGeneration: Long,
        currentGeneration: Long,
        eventRequestId: Long,
        rootReloadRequestId: Long?,
    ): Boolean {
        // True only for the reply to the pending root reload. Generation 3 against 3 with request
        // id 7 against 7 finishes it, while id 6 or a null pending id does not.
        return isReloadingRoot &&
            shouldConsume(eventGeneration, currentGeneration) &&
            rootReloadRequestId != null &&
            eventRequestId == rootReloadRequestId
    }

    fun <T> mergePage(current: List<T>, incoming: List<T>, replace: Boolean): List<T> {
        // Replacing returns a new list built from incoming, while appending keeps current's order
        // followed by incoming.
        return if (replace) incoming.toList() else current + incoming
    }
}
