/*
 * Keeps collector cache entries in a synchronized in-memory map keyed by ParameterKey, so the
 * entries last only as long as this object.
 */
package app.cellular;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class MemoryCache extends CacheBase {
    public final Map<ParameterKey, Placeholder> entries = Collections.synchronizedMap(new HashMap());

    @Override
    public Placeholder get(ParameterKey key) {
        return this.entries.get(key);
    }

    @Override
    public void put(ParameterKey key, Placeholder placeholder) {
        // A null placeholder removes the key, which is how putCached clears an entry.
        if (placeholder == null) {
            this.entries.remove(key);
        } else {
            this.entries.put(key, placeholder);
        }
    }
}
