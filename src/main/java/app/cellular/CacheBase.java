package app.cellular;

import zone.bi.mobile.fingerprint.api.ParameterKey;

/** Where collectors keep their last values; a null placeholder removes the entry. */
public abstract class CacheBase {
    public abstract Placeholder get(ParameterKey key);

    public abstract void put(ParameterKey key, Placeholder placeholder);
}
