/*
 * Holds one process-wide advertising-id client behind the IdClient interface and forwards calls to
 * it. init picks the inner client from the platform, or a NoneIdClient when isCoolMrgs is set. It
 * stores that client in the shared singleton and starts a background getInfo call. OpenUDID later
 * reaches it through getClient, after checking isInitialized. Until init runs, getId returns null
 * and hasId returns false.
 */
package games.my.mrgs.internal.identifier;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.identifier.advertising.GoogleAdvertisingIdClient;
import games.my.mrgs.internal.identifier.advertising.HuaweiAdvertisingIdClient;
import app.util.Threads;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AdvertisingIdClientWrapper implements IdClient {

    private static final String TAG = AdvertisingIdClientWrapper.class.getSimpleName();

    /**
     * Created lazily by getClient; volatile so the double-checked locking publishes a fully built
     * object.
     */
    private static volatile AdvertisingIdClientWrapper instance;

    /**
     * Null until init or the test constructor sets it; isInitialized reports exactly this.
     */
    @Nullable
    private volatile IdClient advertisingIdClient;

    @VisibleForTesting
    public AdvertisingIdClientWrapper() {
    }

    @NonNull
    private static IdClient createInstance(@NonNull MRGSPlatform platform) {
        // HUAWEI maps to the Huawei client and FACEBOOK_CLOUD to an id-less client; every other
        // platform falls back to the Google client.
        if (platform == MRGSPlatform.HUAWEI) {
            return HuaweiAdvertisingIdClient.getClient();
        }
        else if (platform == MRGSPlatform.FACEBOOK_CLOUD) {
            return new NoneIdClient();
        }
        return GoogleAdvertisingIdClient.getClient();
    }

    @VisibleForTesting
    public AdvertisingIdClientWrapper(@NonNull IdClient client) {
        this.advertisingIdClient = client;
    }

    @NonNull
    public static IdClient getClient() {
        if (instance == null) {
            synchronized (AdvertisingIdClientWrapper.class) {
                if (instance == null) instance = new AdvertisingIdClientWrapper();
            }
        }
        return instance;
    }

    public static void init(@NonNull MRGSPlatform platform, boolean isCoolMrgs) {
        MRGSLog.function();
        // The cast holds because getClient only ever creates this class. Calling init again
        // replaces the inner client.
        AdvertisingIdClientWrapper wrapper = (AdvertisingIdClientWrapper) AdvertisingIdClientWrapper.getClient();
        wrapper.advertisingIdClient = isCoolMrgs ? new NoneIdClient() : createInstance(platform);
        wrapper.update();
    }

    public static boolean isInitialized() {
        AdvertisingIdClientWrapper wrapper = (AdvertisingIdClientWrapper) AdvertisingIdClientWrapper.getClient();
        return wrapper.advertisingIdClient != null;
    }

    private void update() {
        // Warms the new client with one getInfo call off the calling thread; any Throwable,
        // including a missing dependency, is only logged.
        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final Context context = MRGService.getAppContext();
                    AdvertisingIdClientWrapper.this.getInfo(context);
                }
                catch (Throwable e) {
                    MRGSLog.vp(TAG + "couldn't update, cause: " + e.getMessage());
                }
            }
        });
    }

    @Nullable
    @Override
    public String getId() {
        return advertisingIdClient != null ? advertisingIdClient.getId() : null;
    }

    @Override
    public Info getInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        // Unlike getId and hasId this has no null check, so init must have run first.
        return advertisingIdClient.getInfo(context);
    }

    @Override
    public boolean hasId() {
        return advertisingIdClient != null && advertisingIdClient.hasId();
    }
}
