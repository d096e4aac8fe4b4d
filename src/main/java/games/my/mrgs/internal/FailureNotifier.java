/*
 * Main-thread runnable that passes the exception caught by AdvertisingIdRetriever, unchanged, to
 * that retriever's callback as a failure.
 */
package games.my.mrgs.internal;

public class FailureNotifier implements Runnable {

    public final AdvertisingIdRetriever advertisingIdRetriever;
    public final Exception exception;

    public FailureNotifier(AdvertisingIdRetriever advertisingIdRetriever, Exception exception) {
        this.advertisingIdRetriever = advertisingIdRetriever;
        this.exception = exception;
    }

    @Override
    public void run() {
        advertisingIdRetriever.callback.onFailure(exception);
    }
}
