/*
 * Mirrors the advertising wrapper for vendor ids: a lazily created singleton whose inner client
 * init chooses from the platform, or sets to an id-less NoneIdClient when isCoolMrgs is set. init
 * also starts a background getInfo to warm the chosen client. OpenUDID consults this wrapper only
 * after the advertising id is missing or rejected. Until init runs, getId returns null and hasId
 * returns false.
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
import games.my.mrgs.internal.identifier.vendor.GoogleVendorIdClient;
import games.my.mrgs.internal.identifier.vendor.HuaweiVendorIdClient;
import app.util.Threads;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VendorIdClientWrapper implements IdClient {

    private static final String TAG = VendorIdClientWrapper.class.getSimpleName();


    /**
     * Volatile so the double-checked locking in getClient publishes a fully built instance.
     */
    private static volatile VendorIdClientWrapper instance;

    @Nullable
    private volatile IdClient vendorIdClient;

    @VisibleForTesting
    public VendorIdClientWrapper() {
    }

    @NonNull
    private static IdClient createInstance(@NonNull MRGSPlatform platform) {
        // Only ANDROID and HUAWEI get a real vendor client; every other platform gets one without
        // ids.
        if (platform == MRGSPlatform.ANDROID) {
            return GoogleVendorIdClient.getClient();
        }
        else if (platform == MRGSPlatform.HUAWEI) {
            return HuaweiVendorIdClient.getClient();
        }
        return new NoneIdClient();
    }

    @VisibleForTesting
    public VendorIdClientWrapper(@NonNull IdClient client) {
        this.vendorIdClient = client;
    }

    @NonNull
    public static IdClient getClient() {
        if (instance == null) {
            synchronized (VendorIdClientWrapper.class) {
                if (instance == null) instance = new VendorIdClientWrapper();
            }
        }
        return instance;
    }

    public static void init(@NonNull MRGSPlatform platform, boolean isCoolMrgs) {
        MRGSLog.function();
        // The cast holds because getClient only creates this class; a repeated init replaces the
        // inner client.
        VendorIdClientWrapper wrapper = (VendorIdClientWrapper) getClient();
        wrapper.vendorIdClient = isCoolMrgs ? new NoneIdClient() : createInstance(platform);
        wrapper.update();
    }

    public static boolean isInitialized() {
        VendorIdClientWrapper wrapper = (VendorIdClientWrapper) getClient();
        return wrapper.vendorIdClient != null;
    }

    private void update() {
        // Runs one getInfo off the calling thread; any Throwable, such as a missing dependency, is
        // only logged.
        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final Context context = MRGService.getAppContext();
                    VendorIdClientWrapper.this.getInfo(context);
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
        return vendorIdClient != null ? vendorIdClient.getId() : null;
    }

    @Override
    public Info getInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        // No null check here, unlike getId and hasId, so init must have run before getInfo is
        // called.
        return vendorIdClient.getInfo(context);
    }

    @Override
    public boolean hasId() {
        return vendorIdClient != null && vendorIdClient.hasId();
    }
}
