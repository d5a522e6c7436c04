package com.velbevan.threadGear;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** A cached pool for short background work that should start at once: threads of normal priority, kept 60 s when idle. */
public class HighPriorityCachedTreadPoolExecutor extends ThreadPoolExecutor {

    private static final HighPriorityCachedTreadPoolExecutor INSTANCE = new HighPriorityCachedTreadPoolExecutor();

    private HighPriorityCachedTreadPoolExecutor() {
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, "high-priority-cached");
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        });
    }

    public static HighPriorityCachedTreadPoolExecutor getInstance() {
        return INSTANCE;
    }
}
