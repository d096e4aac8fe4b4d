/*
 * Fetches the Google advertising ID on a background thread for
 * DeviceImpl.retrieveGoogleAdvertisingId and stores it on the device. It then posts the outcome to
 * the main thread through one of three notifier runnables. Each notifier reads the callback from
 * this task's fields, and the success notifier also reads the stored ID.
 */
package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.internal.identifier.IdClient;
import games.my.mrgs.internal.identifier.advertising.GoogleAdvertisingIdClient;
import app.util.Threads;

public class GoogleAdvertisingIdTask implements Runnable {

    /*package*/ final DeviceImpl device;
    /*package*/ final MRGSDevice.AdvertisingIdCallback callback;

    /*package*/ GoogleAdvertisingIdTask(DeviceImpl d, MRGSDevice.AdvertisingIdCallback callback) {
        this.device = d;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            IdClient client = GoogleAdvertisingIdClient.getClient();

            device.googleAdvertisingId = client.getInfo(this.device.getContext()).getId();
            // The flag is set only for a non-null ID, so a null result is still delivered as
            // success but is fetched again on the next request.
            device.hasGoogleAdvertisingId = device.googleAdvertisingId != null;

            Threads.runOnMainThread(new AdvertisingIdSuccessNotifier(this));
        } catch(final NoClassDefFoundError nf) {
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId failed, Google Play Services not found! Could not retrieve Advertising ID: " + nf.getMessage());
            Threads.runOnMainThread(new AdvertisingIdClassNotFoundNotifier(this, nf));

        } catch(final Exception e) {
            Log.v("MRGSDevice", "retrieveGoogleAdvertisingId, fail to retrieve Advertising ID: " + e.getMessage());
            Threads.runOnMainThread(new AdvertisingIdFailureNotifier(this, e));
        }
    }
}
