/*
 * Background task that fetches the advertising ID through the shared DeviceIdManager provider,
 * stores it on the given DeviceInfo and then posts a notifier to the main thread through
 * Threads.runOnMainThread. On success this is SuccessNotifier, and on failure it is
 * ClassNotFoundNotifier or FailureNotifier; each reads the callback back from this retriever when
 * it runs.
 */
package games.my.mrgs.internal;

import app.identity.IdProvider;

import app.identity.DeviceIdManager;

import app.util.Threads;

import android.util.Log;

import games.my.mrgs.MRGSDevice;

public class AdvertisingIdRetriever implements Runnable {

    /**
     * Both fields are public so the notifier runnables can reach the target object and the
     * callback after this task has finished.
     */
    public final DeviceInfo deviceInfo;
    public final MRGSDevice.AdvertisingIdCallback callback;

    public AdvertisingIdRetriever(DeviceInfo deviceInfo, MRGSDevice.AdvertisingIdCallback callback) {
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            IdProvider idProvider = DeviceIdManager.getInstance();
            deviceInfo.googleAdvertisingId = idProvider.fetchResult(deviceInfo.getContext()).getId();
            // The ready flag turns true only for a non-null ID, so retrieveGoogleAdvertisingId
            // starts a new fetch next time when the fetch returned null.
            deviceInfo.googleAdvertisingIdReady = deviceInfo.googleAdvertisingId != null;

            Threads.runOnMainThread(new SuccessNotifier(this));

        } catch (NoClassDefFoundError error) {
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId failed, Google Play Services not found! Could not retrieve Advertising ID: "
                + error.getMessage());
            Threads.runOnMainThread(new ClassNotFoundNotifier(this, error));
        } catch (final Exception exception) {
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId, fail to retrieve Advertising ID: " + exception.getMessage());
            Threads.runOnMainThread(new FailureNotifier(this, exception));
        }
    }
}
