package app.cellular;

import android.location.LocationManager;
import android.os.Looper;

/** Asks GPS for one fix, so that the location collectors find a fresh last known location. */
public final class LocationListenerTask extends CollectTask {
    public final CollectorSet collectorSet;

    public LocationListenerTask(CollectorSet collectorSet) {
        this.collectorSet = collectorSet;
    }

    @Override
    public void run() {
        LocationManager locationManager = collectorSet.locationManager;
        if (locationManager == null || !Permissions.isGranted(collectorSet.context, "android.permission.ACCESS_FINE_LOCATION")) {
            return;
        }
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, collectorSet, Looper.getMainLooper());
    }
}
