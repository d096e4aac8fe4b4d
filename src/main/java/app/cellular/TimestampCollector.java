/*
 * Produces the time of the most accurate last-known location fix as a millisecond string, cached
 * under ParameterKey.d0 through LocationFallback. A cached value within config.millis is returned
 * as is, unless GPS is enabled and its provider obtainable. In that case the time is read again
 * from LocationUtils.bestLastKnownLocation and stored back. A missing fine-location permission, a
 * null LocationManager or no fix raise CollectionException, which is rethrown with its type
 * intact.
 */
package app.cellular;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.CacheLifetime;
import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class TimestampCollector
        extends Refund
        implements LocationFallback {
    public final Context context;
    public final CacheBase cache;
    public final LocationManager locationManager;
    public final CacheLifetime config;

    public TimestampCollector(Context context, CacheBase cacheBase, LocationManager locationManager, CacheLifetime lifetime) {
        super(ParameterKey.d0);
        this.context = context;
        this.cache = cacheBase;
        this.locationManager = locationManager;
        this.config = lifetime;
    }

    @Override
    public CacheBase getCache() {
        return cache;
    }

    @Override
    public Serializable createPayload() {
        try {
            String locationTime = (String) getCached(config.millis);
            // the cached value is reused unless GPS can supply a fresh fix
            if (locationTime == null || locationManager != null && LocationUtils.isGpsUsable(locationManager)) {
                // Permission matters only when refreshing, so an unexpired cached time is returned
                // even without it.
                if (!Permissions.isGranted(context, "android.permission.ACCESS_FINE_LOCATION")) {
                    throw new CollectionException("permission ACCESS_FINE_LOCATION was not granted");
                }
                if (locationManager == null) {
                    throw new CollectionException("mLocationManager == null");
                }
                Location location = LocationUtils.bestLastKnownLocation(locationManager);
                if (location == null) {
                    throw new CollectionException("bestLocation == null");
                }
                // getTime is in milliseconds since the epoch; for example, a time of 1234567
                // becomes the string "1234567".
                locationTime = String.valueOf(location.getTime());
                // Storing the time lets later calls made without usable GPS reuse it until
                // config.millis has passed.
                putCached(locationTime);
            }
            return locationTime;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
