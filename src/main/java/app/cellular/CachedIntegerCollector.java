/*
 * Returns an Integer read from the cache that getCache exposes, accepting only entries younger
 * than LocationFallback.maxAgeMillis, and fails when no fresh value is present.
 */
package app.cellular;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class CachedIntegerCollector extends Refund implements LocationFallback {
    public final CacheBase cache;

    public CachedIntegerCollector(CacheBase cache) {
        super(ParameterKey.CACHED_INTEGER);
        this.cache = cache;
    }

    @Override
    public final CacheBase getCache() {
        return this.cache;
    }

    @Override
    public final Serializable collect() {
        try {
            // The inherited getCached reads through getCache; if a stored value is not an Integer,
            // the cast throws ClassCastException, which travels the same rethrow path as a miss.
            Integer value = (Integer) getCached(LocationFallback.maxAgeMillis);
            if (value == null) throw new ValueUnavailableException("cachedValue == null");
            return value;
        } catch (Throwable thrown) {
            // Any failure, including the ValueUnavailableException above, reaches the caller
            // unchanged; the throw keyword only satisfies the compiler, since sneakyThrow never
            // returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
