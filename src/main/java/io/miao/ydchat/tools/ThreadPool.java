/*
 * Runs submitted tasks on one process-wide fixed pool sized at twice the available processor
 * count; get returns the single instance, which is created when the class loads.
 */
package io.miao.ydchat.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    private final ExecutorService service;

    public static ThreadPool get() {
        return ThreadPool.instance;
    }

    private ThreadPool() {
        this.service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    }

    public void execute(Runnable runnable) {
        this.service.execute(runnable);
    }
}
