package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.optional.Consumer;
import games.my.mrgs.utils.optional.Optional;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class Threads {

    /** The number of processor cores */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static int getCpuCount() {
        return CPU_COUNT;
    }

    /**
     * One shared thread runs tasks in submission order, so a long task delays every task behind
     * it.
     */
    public static Executor getIoExecutor() {
        return InternalExecutors.singleExecutor;
    }

    /**
     * The queue is unbounded, so the pool never grows past CPU_COUNT threads; with 8 cores at most
     * 8 tasks run and the rest wait.
     */
    public static void executeInBackground(Runnable runnable) {
        InternalExecutors.backgroundPool.execute(runnable);
    }

    /**
     * Runs task on the background pool and hands its result to callback on the main thread; a
     * task that fails gives an empty Optional.
     */
    public static <T> void executeInBackground(final Callable<T> task, final Consumer<Optional<T>> callback) {
        executeInBackground(new Runnable() {
            @Override
            public void run() {
                Optional<T> result;
                try {
                    result = Optional.ofNullable(task.call());
                } catch (Exception e) {
                    result = Optional.empty();
                }
                final Optional<T> value = result;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(value);
                    }
                });
            }
        });
    }

    /**
     * The background pool, for callers that want a Future back.
     */
    public static ExecutorService getExecutor() {
        return InternalExecutors.backgroundPool;
    }

    /**
     * Sleeps for the given time; an interrupt ends the sleep early and is kept on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Compares thread identity with the main looper's thread, which is read once when the holder
     * first loads.
     */
    public static boolean isMainThread() {
        return MainThreadHolder.mainThread == Thread.currentThread();
    }

    /**
     * On the main thread the runnable runs before this returns; otherwise it is posted and runs
     * later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            InternalExecutors.mainHandler.post(runnable);
        }
    }

    /**
     * Class for lazy executor holders
     */
    public static abstract class InternalExecutors {

        /**
         * An Executor that executes tasks one at a time in  execution order(FIFO).
         */
        public static final Executor singleExecutor = Executors.newSingleThreadExecutor();

        /**
         * A pool of internal background threads.
         */
        public static final ThreadPoolExecutor backgroundPool = new ThreadPoolExecutor(CPU_COUNT, Integer.MAX_VALUE,
                5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("MRGS internal thread"));

        /**
         * Bound to the main looper, so every posted runnable runs on the main thread.
         */
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Class for lazy main thread holder
     */
    public static abstract class MainThreadHolder {
        public static final Thread mainThread = Looper.getMainLooper().getThread();
    }

    /** ThreadFactory that gives every thread the same name */
    public static final class NamedThreadFactory implements ThreadFactory {

        public final String threadName;

        public NamedThreadFactory(String threadName) {
            super();
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Every thread gets the same name, so thread dumps cannot tell pool threads apart.
            return new Thread(runnable, threadName);
        }
    }

    /** Class for lazy app executors holders */
    public static abstract class AppExecutors {

        /**
         * A pool of application threads.
         */
        public static final ThreadPoolExecutor appPool = new ThreadPoolExecutor(CPU_COUNT, Integer.MAX_VALUE,
                5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("MRGS app thread"));
    }
}
