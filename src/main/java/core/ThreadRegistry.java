package core;

/**
 * Remembers the thread that started the service as its main thread.
 */
public final class ThreadRegistry {
    private static volatile Thread mainThread;

    private ThreadRegistry() {
    }

    public static void registerMainThread(Thread thread) {
        mainThread = thread;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }
}
