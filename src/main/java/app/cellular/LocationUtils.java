/*
 * Location helpers shared by the collectors. They check whether location is enabled at all and
 * whether the GPS provider is enabled and obtainable. They also pick the most accurate last-known
 * fix across the enabled providers.
 */
package app.cellular;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public abstract class LocationUtils {
    public static boolean isLocationEnabled2(Context context) {
        // This is a new method provided in API 28
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isLocationEnabled();
        } else {
            // Before API 28, the secure LOCATION_MODE setting is read instead, with a missing
            // value treated as off.
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    public static boolean isGpsUsable(LocationManager mLocationManager) {
        boolean gpsusable = false;

        // getting GPS status
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // if GPS is enabled, check that its provider can be accessed
        if (isGPSEnabled) {

            try {
                // A SecurityException here leaves the result false, so GPS then counts as
                // unusable.
                LocationProvider tovado = mLocationManager.getProvider(LocationManager.GPS_PROVIDER);
                if (tovado != null) {
                    gpsusable = true;
                }
            } catch (SecurityException s) {

            }
        }

        return gpsusable;
    }
    public static Location bestLastKnownLocation(LocationManager locationManager) {

        // getProviders(true) lists only enabled providers; an empty list makes the method return
        // null.
        List<String> providerNames = locationManager.getProviders(true);

        Location bestLocation = null;
        for (String name : providerNames) {
            Location newLocation = locationManager.getLastKnownLocation(name);

            if (newLocation == null) continue;

            // only a strictly more accurate fix replaces the current best
            if (bestLocation != null) {
                float newA = newLocation.getAccuracy();
                float oldA = bestLocation.getAccuracy();
                // Ties keep the earlier provider's fix, and a NaN accuracy never satisfies newA <
                // oldA. Example: accuracies of 20, then 10, then 10 keep the second fix.
                if (!(newA < oldA)) {
                    continue;
                }
            }
            bestLocation = newLocation;
        }
        // Returns null when no enabled provider has a cached fix. A SecurityException from
        // getLastKnownLocation is not caught here and reaches the caller.
        return bestLocation;
    }
}
