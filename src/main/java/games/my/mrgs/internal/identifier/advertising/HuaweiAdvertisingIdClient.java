/*
 * Fetches the Huawei Mobile Services advertising ID and limit-ad-tracking flag once and caches
 * them in a process-wide singleton. The shared instance comes from getClient. getInfo does the
 * blocking fetch on first use and publishes the result through the volatile info field, which
 * getId, hasId and isAvailable only read. If the fetch throws, info stays null and a later getInfo
 * call repeats it. isSupported and fetchResult serve the IdProvider contract, and fetchResult
 * hands this client to IdClient.fetchInfo.
 */
package games.my.mrgs.internal.identifier.advertising;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.identifier.IdClient;

import app.identity.IdProvider;
import app.util.DeviceInfo;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Predetermined implementation for Huawei Advertising ID.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class HuaweiAdvertisingIdClient implements IdClient, IdProvider
{
    @VisibleForTesting
    public HuaweiAdvertisingIdClient() {
    }

    @NonNull
    public static HuaweiAdvertisingIdClient getClient() {
        // The first null check avoids locking after creation. The second check, under the class
        // lock, keeps racing threads from building two instances. volatile ensures the instance is
        // published fully constructed.
        if (instance == null) {
            synchronized (HuaweiAdvertisingIdClient.class) {
                if (instance == null) {
                    instance = new HuaweiAdvertisingIdClient();
                }
            }
        }

        return instance;
    }

    /**
     * Set once by the first successful getInfo and never cleared; the context of later calls has
     * no effect.
     */
    private volatile Info info = null;

    @Override
    @Nullable
    public String getId() {
        return info != null ? info.getId() : null;
    }

    @Override @SuppressWarnings("ConstantConditions")
    public Info getInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        MRGSLog.function();

        // Copying the volatile field to a local gives one read on the fast path and a stable value
        // to test and return.
        Info localRef = info;
        if (localRef == null) {
            synchronized (this) {
                localRef = info;
                if (localRef == null) {
                    // Blocks the calling thread. An exception here skips the assignment, leaving
                    // info null.
                    AdvertisingIdClient.Info advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    localRef = info = new HuaweiAdvertisingInfo(advertisingInfo);
                }
            }
        }
        return localRef;
    }

    @Override
    public boolean hasId() {
        // False both before any fetch and when the cached result holds a null ID. In the latter
        // case the cache still blocks refetching.
        return info != null && info.getId() != null;
    }

    // region Info

    public final static class HuaweiAdvertisingInfo implements Info {

        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        HuaweiAdvertisingInfo(AdvertisingIdClient.Info info) {
            this.advertisingId = info.getId();
            this.limitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
        }

        @Override @Nullable
        public String getId() {
            return advertisingId;
        }

        @Override
        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }

        @NonNull @Override
        public String toString() {
            return "HuaweiAdvertising.Info{" +
                    "advertisingId='" + advertisingId + '\'' +
                    ", isLimitAdTrackingEnabled=" + limitAdTrackingEnabled +
                    '}';
        }
    }

    // endregion

    private static volatile HuaweiAdvertisingIdClient instance;

    // region IdProvider

    @Override
    public boolean isAvailable() {
        return hasId();
    }

    @Override
    public boolean isSupported(Context context) {
        // Tied only to HMS availability; the context is unused.
        return DeviceInfo.isHmsAvailable();
    }

    @NonNull
    @Override
    public IdResult fetchResult(@NonNull Context context) throws IOException, ExecutionException {
        return IdClient.fetchInfo(this, context);
    }

    // endregion
}
