/*
 * Reports whether loading a tree node succeeded or failed with a throwable. The node id,
 * generation and request id let a receiver match the outcome to the current request.
 */
package com.velbevan.workplus.module.contact.vm

sealed class EmployeeTreeLoadState(
    open val nodeId: String,
    open val generation: Long,
    open val requestId: Long,
) {

    data class Success(
        override val nodeId: String,
        override val generation: Long,
        override val requestId: Long,
    ) : EmployeeTreeLoadState(nodeId, generation, requestId)

    data class Failure(
        override val nodeId: String,
        override val generation: Long,
        override val requestId: Long,
        val throwable: Throwable,
    ) : EmployeeTreeLoadState(nodeId, generation, requestId)
}
