/*
 * Main-thread runnable that hands the retriever's callback the advertising ID stored on
 * DeviceInfo, reading the field when it runs rather than when it is created.
 */
package games.my.mrgs.internal;

public class SuccessNotifier implements Runnable {
    public final AdvertisingIdRetriever advertisingIdRetriever;

    public SuccessNotifier(AdvertisingIdRetriever advertisingIdRetriever) {
        this.advertisingIdRetriever = advertisingIdRetriever;
    }

    @Override
    public void run() {
        advertisingIdRetriever.callback.onSuccess(advertisingIdRetriever.deviceInfo.googleAdvertisingId);
    }
}
