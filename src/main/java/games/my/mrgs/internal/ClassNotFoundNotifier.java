/*
 * Main-thread runnable that reports a missing-class failure from AdvertisingIdRetriever to that
 * retriever's callback.
 */
package games.my.mrgs.internal;

public class ClassNotFoundNotifier implements Runnable {

    public final AdvertisingIdRetriever advertisingIdRetriever;
    public final NoClassDefFoundError error;

    public ClassNotFoundNotifier(AdvertisingIdRetriever advertisingIdRetriever,
                                 NoClassDefFoundError error) {
        this.advertisingIdRetriever = advertisingIdRetriever;
        this.error = error;
    }

    @Override
    public void run() {
        // The callback only takes exceptions, so the Error is rebuilt as a ClassNotFoundException
        // with the same message and cause.
        advertisingIdRetriever.callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
    }
}
