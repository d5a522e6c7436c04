/*
 * One shared pool of two daemon threads named image-decode. Tasks beyond two wait in the pool's
 * unbounded queue.
 */
package com.velbevan.threadGear;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The worker threads that decode pictures. */
public class ImageThreadPoolExecutor {

    private static final ExecutorService INSTANCE = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-decode");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getInstance() {
        return INSTANCE;
    }
}
