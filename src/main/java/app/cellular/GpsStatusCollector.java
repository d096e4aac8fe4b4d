/*
 * Reports a short status string under ParameterKey.c0, based on the location permissions and on
 * whether LocationManager exposes a gps provider.
 */
package app.cellular;

import android.content.Context;
import android.location.LocationManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class GpsStatusCollector extends Refund {
    public final Context context;
    public final LocationManager locationManager;
    
    public GpsStatusCollector(final Context context, final LocationManager locationManager) {
        super(ParameterKey.c0);
        this.context = context;
        this.locationManager = locationManager;
    }
    
    // "1": no location permission, "4": GPS provider unavailable, "0": GPS provider present.
    private String gpsProviderStatus() {
        // Either fine or coarse permission is enough to get past the "1" result.
        if (!Permissions.isGranted(this.context, "android.permission.ACCESS_FINE_LOCATION") && !Permissions.isGranted(this.context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return "1";
        }
        final LocationManager locationManager = this.locationManager;
        if (locationManager == null) {
            return "4";
        }
        try {
            // The return value is ignored; only an exception from this call matters, and it leads
            // to "4". A gps provider that exists but is disabled still yields "0".
            locationManager.isProviderEnabled("gps");
            if (this.locationManager.getProvider("gps") != null) {
                return "0";
            }
            return "4";
        }
        catch (Exception ex) {
            return "4";
        }
    }
    
    @Override
    public final Serializable collect() {
        return this.gpsProviderStatus();
    }
}
