/*
 * Gives implementing collectors a timestamped cache keyed by their own ParameterKey. Entries are
 * read with a caller-chosen age limit, written as a new entry, or cleared by passing null.
 */
package app.cellular;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public interface LocationFallback {
    long maxAgeMillis = TimeUnit.DAYS.toMillis(999);

    CacheBase getCache();

    default Serializable getCached(long maxAge) {
        CacheBase cacheBase = getCache();
        // Implementers must also extend Refund, or this cast throws ClassCastException.
        ParameterKey key = ((Refund) this).key;
        Placeholder placeholder = cacheBase.get(key);
        // An entry expires once timestamp + maxAge is at or before now; for example, stored at
        // 1000 with maxAge 500, it reads as null from 1500 on.
        if (placeholder == null || placeholder.timestamp + maxAge <= System.currentTimeMillis()) {
            return null;
        }
        return placeholder.value;
    }

    default void putCached(Serializable serializable) {
        CacheBase cacheBase = getCache();
        ParameterKey key = ((Refund) this).key;
        Placeholder placeholder = serializable != null ? new Placeholder(serializable) : null;
        cacheBase.put(key, placeholder);
    }
}
