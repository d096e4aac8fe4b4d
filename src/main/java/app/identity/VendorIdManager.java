/*
 * Serves the vendor identifier through a process-wide singleton that forwards every IdProvider
 * call to a delegate chosen in init. Until init runs the delegate is null: isAvailable and
 * isSupported return false, getId returns null, and fetchResult, which calls the delegate
 * directly, cannot succeed. init picks a platform client, or UnavailableIdProvider when tracking
 * is disabled, then starts one background fetch whose result is dropped. OpenUdidManager uses this
 * as its next source after the advertising id.
 */
package app.identity;

import app.util.Threads;

import games.my.mrgs.internal.identifier.vendor.GoogleVendorIdClient;
import games.my.mrgs.internal.identifier.vendor.HuaweiVendorIdClient;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class VendorIdManager implements IdProvider {
    public static final String TAG = "l";
    public static VendorIdManager instance;

    public IdProvider delegate;

    public static String getTag() {
        return TAG;
    }

    /**
     * Only ANDROID and HUAWEI get a real client; every other platform, FACEBOOK_CLOUD and null
     * included, gets a provider that never yields an id.
     */
    private static IdProvider create(MRGSPlatform platform) {
        if (platform == MRGSPlatform.ANDROID) {
            return GoogleVendorIdClient.getClient();
        }
        if (platform == MRGSPlatform.HUAWEI) {
            return HuaweiVendorIdClient.getClient();
        }
        return new UnavailableIdProvider();
    }

    /**
     * Lazily creates the single instance under a class lock; it is returned as IdProvider, so the
     * static helpers cast it back to VendorIdManager.
     */
    public static IdProvider getInstance() {
        if (instance == null) {
            synchronized (VendorIdManager.class) {
                if (instance == null) {
                    instance = new VendorIdManager();
                }
            }
        }
        return instance;
    }

    public static void init(MRGSPlatform platform, boolean isTrackingDisabled) {
        MRGSLog.function();
        VendorIdManager manager = (VendorIdManager) getInstance();
        // Re-running init swaps in a new delegate and schedules another fetch.
        manager.delegate = (isTrackingDisabled) ? new UnavailableIdProvider() : create(platform);
        manager.scheduleUpdate();
    }

    @Override
    public boolean isAvailable() {
        return delegate != null && delegate.isAvailable();
    }

    @Override
    public boolean isSupported(Context context) {
        return delegate != null && delegate.isSupported(context);
    }

    @Nullable
    @Override
    public String getId() {
        return delegate != null ? delegate.getId() : null;
    }

    @NonNull
    @Override
    public IdResult fetchResult(Context appContext) throws
            Settings.SettingNotFoundException,
            GooglePlayServicesNotAvailableException,
            GooglePlayServicesRepairableException,
            IOException,
            InterruptedException,
            ExecutionException,
            TimeoutException {
        return delegate.fetchResult(appContext);
    }

    private void scheduleUpdate() {
        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Context appContext = MRGService.getAppContext();
                    // Failures of this background fetch, including Errors from absent
                    // dependencies, are only logged at verbose level.
                    fetchResult(appContext);
                } catch (Throwable e) {
                    MRGSLog.vp(VendorIdManager.getTag() + "couldn't update, cause: " + e.getMessage());
                }
            }
        });
    }

    public static boolean isInitialized() {
        return ((VendorIdManager) getInstance()).delegate != null;
    }
}
