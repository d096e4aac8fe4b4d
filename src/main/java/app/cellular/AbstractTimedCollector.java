/*
 * Returns a cached identifier when one exists and otherwise starts a background fetch.
 * createPayload first reads the cache with the long LocationFallback.maxAgeMillis limit (999 days)
 * and accepts any value except null and the string "0". Without a cached value, it requires Google
 * Play services to report success before handing an AppSetIdTask built around this collector to
 * the shared BackgroundCollector executor. That branch always ends by throwing RetryableException,
 * so the current call never returns the fetched value; a value can only come from the cache on a
 * later call.
 */
package app.cellular;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.Serializable;
import java.util.HashSet;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public abstract class AbstractTimedCollector
        extends Refund
        implements BackgroundCollector, Cacheable {
    public final Context context;
    public final CacheBase cache;
    public String lastValue = "";
    public int failureCount;

    public AbstractTimedCollector(ParameterKey key, Context context, CacheBase cacheBase) {
        super(key);
        this.context = context;
        this.cache = cacheBase;
    }

    @Override
    public CollectTask newTask() {
        return new AppSetIdTask(this);
    }

    @Override
    public CacheBase getCache() {
        return cache;
    }

    @Override
    public HashSet requiredPermissions() {
        return SetUtils.setOf(new String[]{Permissions.permission1, Permissions.permission2, Permissions.permission3, Permissions.permission4, Permissions.permission5});
    }

    @Override
    public Serializable createPayload() {
        try {
            String cachedValue = (String) getCached(LocationFallback.maxAgeMillis);
            // A cached "0" counts as missing, so it starts a new fetch instead of being returned.
            if (cachedValue != null && !cachedValue.equals("0")) {
                return cachedValue;
            }
            // isGooglePlayServicesAvailable returns 0 only on success; any other code fails with
            // FeatureHost before a task is queued.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != 0) {
                throw new FeatureHost("!GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext)");
            }

            // the value is fetched in the background; this call reports it as not yet available
            BackgroundCollector.executor.execute(new AppSetIdTask(this));
            throw new RetryableException("cachedValue == null");
        } catch (Throwable thrown) {
            // Every failure, including the retry signal, leaves through sneakyThrow with its
            // original type, so callers can still tell RetryableException apart from FeatureHost.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
