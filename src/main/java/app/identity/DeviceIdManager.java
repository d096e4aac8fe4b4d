/*
 * Serves the advertising identifier through a process-wide singleton that forwards every
 * IdProvider call to a delegate chosen in init. Until init runs the delegate is null: isAvailable
 * and isSupported return false, getId returns null, and fetchResult, which calls the delegate
 * directly, cannot succeed. init picks a platform client, or UnavailableIdProvider when tracking
 * is disabled, then starts one background fetch. OpenUdidManager checks isInitialized and then
 * uses this provider as its first device-level id source.
 */
package app.identity;

import app.util.Threads;

import games.my.mrgs.internal.identifier.advertising.GoogleAdvertisingIdClient;
import games.my.mrgs.internal.identifier.advertising.HuaweiAdvertisingIdClient;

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

public final class DeviceIdManager implements IdProvider {
    public static final String TAG = "a";
    public static DeviceIdManager instance;

    public IdProvider delegate;

    public static String getTag() {
        return TAG;
    }

    /**
     * HUAWEI and FACEBOOK_CLOUD are handled separately; every other platform value, including
     * null, falls through to the Google Play Services client.
     */
    public static IdProvider create(MRGSPlatform platform) {
        if (platform == MRGSPlatform.HUAWEI) {
            return HuaweiAdvertisingIdClient.getClient();
        }
        if (platform == MRGSPlatform.FACEBOOK_CLOUD) {
            return new UnavailableIdProvider();
        }
        return GoogleAdvertisingIdClient.getClient();
    }

    /**
     * Lazily creates the single instance under a class lock; it is returned as IdProvider, so the
     * static helpers cast it back to DeviceIdManager.
     */
    public static IdProvider getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    public static void init(MRGSPlatform platform, boolean isTrackingDisabled) {
        MRGSLog.function();
        DeviceIdManager manager = (DeviceIdManager) getInstance();
        // Calling init again replaces the delegate and schedules another fetch.
        manager.delegate = (isTrackingDisabled) ? new UnavailableIdProvider() : create(platform);
        manager.scheduleUpdate();
    }

    public static boolean isInitialized() {
        return ((DeviceIdManager) getInstance()).delegate != null;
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

    public final void scheduleUpdate() {
        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Context appContext = MRGService.getAppContext();
                    // The result is discarded here; any failure, including an Error raised by a
                    // missing dependency, is only logged at verbose level.
                    fetchResult(appContext);
                } catch (Throwable e) {
                    MRGSLog.vp(DeviceIdManager.getTag() + "couldn't update, cause: " + e.getMessage());
                }
            }
        });
    }
}
