/*
 * Produces the device longitude as a string under ParameterKey.U. A cached value is preferred when
 * GPS cannot give a fresh fix. Otherwise the best last known location is read, formatted with
 * HexDigits and stored in the cache. A missing permission, manager or location raises
 * ValueUnavailableException, passed to the caller unchecked.
 */
package app.cellular;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.CacheLifetime;
import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class LocationCollector extends Refund implements LocationFallback {

    public final Context context;

    public final CacheBase cache;

    public final LocationManager locationManager;

    /**
     * Supplies the maximum cache age in milliseconds for getCached.
     */
    public final CacheLifetime cacheKey;

    public LocationCollector(Context context, CacheBase cache, LocationManager locationManager, CacheLifetime cacheSettings)
    {
        super(ParameterKey.U);
        this.context = context;
        this.cache = cache;
        this.locationManager = locationManager;
        this.cacheKey = cacheSettings;
    }

    @Override
    public final CacheBase getCache()
    {
        return this.cache;
    }

    @Override
    public final Serializable collect()
    {
        try
        {
            String cachedValue = (String) getCached(this.cacheKey.millis);
            // The cache wins only when there is no manager or GPS is unusable; when GPS is usable,
            // a fresh reading is taken even if a cached value exists.
            if (cachedValue != null && (this.locationManager == null || !LocationUtils.isGpsUsable(this.locationManager)))
            {
                return cachedValue;
            }
            // Only fine location is accepted here; coarse permission alone leads to the exception.
            if (!Permissions.isGranted(this.context, "android.permission.ACCESS_FINE_LOCATION"))
            {
                throw new ValueUnavailableException("permission ACCESS_FINE_LOCATION was not granted");
            }
            if (this.locationManager == null)
            {
                throw new ValueUnavailableException("mLocationManager == null");
            }
            Location location = LocationUtils.bestLastKnownLocation(this.locationManager);
            if (location == null)
            {
                throw new ValueUnavailableException("bestLocation == null");
            }
            String longitude = HexDigits.format(location.getLongitude());
            // The cache is written only on success, so a failed read leaves the previous value for
            // the next call.
            putCached(longitude);
            return longitude;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
