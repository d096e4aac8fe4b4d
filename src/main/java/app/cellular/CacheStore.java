package app.cellular;

/** The cache that the hub hands to its collectors. */
public final class CacheStore {
    public final CacheBase cache;

    public CacheStore(CacheBase cache) {
        this.cache = cache;
    }
}
