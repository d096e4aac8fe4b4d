/*
 * Maps a parameter key to its collector and gives each collector the context, system services,
 * cache or session key set it needs. Key T builds a CollectorSet that bundles ten sub-collectors,
 * sharing one cache, LocationManager and lifetime. CELL_TYPE readers share one process-wide
 * scanner.
 */
package app.cellular;

import android.content.Context;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import java.util.HashSet;

import spay.payment.ParameterList;
import zone.bi.mobile.fingerprint.api.CacheLifetime;
import zone.bi.mobile.fingerprint.api.ParameterKey;

/** Makes the collector of a top-level parameter; keys holds all the session's parameters. */
public abstract class CollectorFactory {
    public static Refund create(HashSet keys, ParameterKey key, Context context, ParameterList parameterList,
            CacheStore cacheStore, EventLogger logger, CacheLifetime lifetime) {
        CacheBase cache = cacheStore.cache;
        // getSystemService can return null; both managers are passed on to the collectors
        // unchecked.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (key) {
            case E:
                return new DisplayCollector2(context);
            case K:
                return new OperatorCollector(context, telephonyManager);
            case g:
                return new DevSettingsCollector(context);
            case T:
                return new CollectorSet(keys, context, cache, lifetime, locationManager,
                        new LocationCollector(context, cache, locationManager, lifetime), new NetworkCollector(),
                        new CellCollector(), new GeoCollector(cache), new Objects2(), new SensorCollector(),
                        new BearingCollector(context, cache, locationManager, lifetime), new BatteryCollector(),
                        new GpsStatusCollector(context, locationManager),
                        new TimestampCollector(context, cache, locationManager, lifetime));
            case ALWAYS_TRUE:
                return new AlwaysTrueCollector();
            case CACHED_INTEGER:
                return new CachedIntegerCollector(cache);
            case DEBUG_STATE:
                return new DebugStateCollector(context);
            case GOOGLE_ACCOUNT:
                return new GoogleAccountCollector(context);
            case TELEPHONY_IDS:
                return new TelephonyIdCollector(keys, context);
            case CELL_TYPE:
                // The scanner is made on the first CELL_TYPE request and reused afterwards, so it
                // keeps that first call's context.
                if (CellScannerHolder.scanner == null) {
                    CellScannerHolder.scanner = CellScannerFactory.createScanner(context, 0);
                }
                // Each reader gets its own PhoneStateMonitor while sharing the scanner.
                return new CellTypeReader(context, new PhoneStateMonitor(context, telephonyManager), CellScannerHolder.scanner, logger);
            default:
                // The first commit holds no collector for the other parameters: they give no value.
                return new Refund(key) {
                };
        }
    }
}
