/*
 * Runs a caller's operation so that for each key only one runs at a time, and callers arriving
 * while it is in flight wait for and share its result or exception. Each key maps to a lock and a
 * reference to its latest Operation. executeMutex checks that Operation without the lock and waits
 * on it if unfinished. Otherwise, or with forceRefresh, executeNewOperation runs the work under
 * the lock and records it in the Operation.
 */
package unnamed

import com.selnotro.atwork.infrastructure.utils.LogUtil

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

// 互斥且排队的访问处理单元
class SyncMutexCallHandler {
    private val operationMap = ConcurrentHashMap<String, Pair<ReentrantLock, AtomicReference<Operation<*>>>>()

    fun <T> executeMutex(key: String, forceRefresh: Boolean = false, operation: () -> T): T {
        // computeIfAbsent is atomic, so concurrent first callers for one key get the same lock and
        // reference.
        val (lock, currentOp) = operationMap.computeIfAbsent(key) {
            ReentrantLock() to AtomicReference<Operation<*>>()
        }

        if (forceRefresh) {
            return executeNewOperation(lock, currentOp, operation)
        }

        val existingOp = currentOp.get()
        // Sharing covers only concurrent calls: once the Operation has completed, the next caller
        // runs the work again.
        if (existingOp != null && existingOp.isComplete().not()) {
            LogUtil.d("[device] remoteGetDeviceSecretSync waiting")
            return existingOp.getResult() as T
        }

        return executeNewOperation(lock, currentOp, operation)
    }

    private fun <T> executeNewOperation(
        lock: ReentrantLock,
        currentOp: AtomicReference<Operation<*>>,
        operation: () -> T
    ): T {
        lock.withLock {
            // The comparison with false is true when no Operation exists (null) or the last one
            // finished, so the first call for a key runs the work.
            if (currentOp.get()?.isComplete() != false) {
                val op = Operation<T>()
                currentOp.set(op)
                try {
                    val result = operation()
                    op.setResult(result)
                    return result
                } catch (e: Throwable) {
                    // Waiters receive the stored exception, and the failed Operation counts as
                    // complete, so the next call runs the work again.
                    op.setException(e)
                    throw e
                }
            } else {
                return currentOp.get().getResult() as T
            }
        }
    }

    fun clearAllOperations() {
        // Threads that already fetched an entry keep using its lock and Operation.
        operationMap.clear()
    }

    private class Operation<T> {
        private val result = AtomicReference<T>()
        private val exception = AtomicReference<Throwable>()
        private val completionLatch = CountDownLatch(1)
        private var isCompleted = false

        fun setResult(value: T) {
            result.set(value)
            isCompleted = true
            completionLatch.countDown()
        }

        fun setException(e: Throwable) {
            exception.set(e)
            isCompleted = true
            completionLatch.countDown()
        }

        fun getResult(): T? {
            // Blocks until setResult or setException counts the latch down.
            completionLatch.await()
            if (exception.get() != null) {
                throw exception.get()
            }
            return result.get()
        }

        fun isComplete(): Boolean = isCompleted
    }
}
