package org.torletor.core.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a {@link Task} on a background thread and delivers its result or error on the main thread.
 */
public final class TaskHelper {

    private static final AtomicInteger threadCount = new AtomicInteger();

    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TaskHelper-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile Handler mainHandler;

    private TaskHelper() {
    }

    public static <P, R> void execute(final Task<P, R> task, final P input) {
        if (task == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final R result = task.onExecute(input);
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostResult(result);
                        }
                    });
                } catch (final Exception e) {
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            task.onError(e);
                        }
                    });
                }
            }
        });
    }

    private static Handler main() {
        if (mainHandler == null) {
            synchronized (TaskHelper.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * @param <P> input type
     * @param <R> result type
     */
    public abstract static class Task<P, R> {

        /**
         * Runs on the background thread.
         */
        public abstract R onExecute(P input) throws Exception;

        /**
         * Runs on the main thread with the result of {@link #onExecute}.
         */
        public void onPostResult(R result) {
        }

        /**
         * Runs on the main thread when {@link #onExecute} threw.
         */
        public void onError(Exception e) {
            LogHelper.e("TaskHelper", "task failed: " + e);
        }
    }
}
