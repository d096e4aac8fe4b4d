package zone.bi.mobile.fingerprint.api;

import java.util.concurrent.TimeUnit;

/** How long a cached collector value stays usable. */
public final class CacheLifetime {
    public static final CacheLifetime TWO_DAYS = new CacheLifetime(TimeUnit.DAYS.toMillis(2));

    public final long millis;

    public CacheLifetime(long millis) {
        this.millis = millis;
    }
}
