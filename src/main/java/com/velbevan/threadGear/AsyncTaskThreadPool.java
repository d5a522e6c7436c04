/*
 * One shared pool built at class load: a fixed number of daemon threads at priority 4, just below
 * normal, with an unbounded FIFO queue. Because the queue has no limit, no thread beyond the core
 * count is ever created.
 */
package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The pool the app's AsyncTasks run on: a few background threads, the rest queued in order. */
public class AsyncTaskThreadPool extends ThreadPoolExecutor {

    /**
     * The processor count minus one, kept within 2..4: one or two cores give 2, and eight cores
     * give 4.
     */
    private static final int THREADS = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));

    private static final AsyncTaskThreadPool INSTANCE = new AsyncTaskThreadPool();

    private AsyncTaskThreadPool() {
        super(THREADS, THREADS, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, "async-task");
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY + 3);
            return thread;
        });
        // Even core threads exit after 30 s idle.
        allowCoreThreadTimeOut(true);
    }

    public static AsyncTaskThreadPool getInstance() {
        return INSTANCE;
    }
}
