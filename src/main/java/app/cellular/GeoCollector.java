package app.cellular;

import zone.bi.mobile.fingerprint.api.ParameterKey;

/**
 * Named by CollectorSet only, which reads its cache: the first commit holds no logic for it, so
 * it gives no value of its own.
 */
public final class GeoCollector extends Refund implements LocationFallback {
    public final CacheBase cache;

    public GeoCollector(CacheBase cache) {
        super(ParameterKey.Y);
        this.cache = cache;
    }

    @Override
    public CacheBase getCache() {
        return cache;
    }
}
