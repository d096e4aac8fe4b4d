/*
 * Gathers device and app identifiers, network and orientation state, and the WebView user agent
 * for the rest of the library. Several getters wrap calls into the service singletons and turn any
 * exception into null or false, so callers see an absent value rather than a failure. The user
 * agent is cached in static state guarded by the class lock, and at most three lookups are made.
 * getDeviceIdBlocking turns the callback-based device id lookup into a blocking call limited to 15
 * seconds.
 */
package games.my.mrgs.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.InternalMrgService;
import games.my.mrgs.internal.identifier.AdvertisingIdClientWrapper;
import games.my.mrgs.internal.identifier.IdClient;
import games.my.mrgs.internal.identifier.VendorIdClientWrapper;
import games.my.mrgs.utils.MRGSStringUtils;
import app.util.Threads;
import games.my.mrgs.utils.optional.Consumer;
import games.my.mrgs.utils.optional.Optional;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DeviceUtils {
    private static final int USER_AGENT_MAX_ATTEMPTS = 3;
    /**
     * When set, getAndroidId skips the lookup and returns null, so hasAndroidId then reports
     * false.
     */
    public static boolean isAnonymizationEnabled;

    /**
     * Holds the last lookup result, which may be empty; userAgentAttempts counts every lookup,
     * including ones that stored an empty value, so retries stop after three.
     */
    private static Optional<String> userAgent = Optional.empty();
    private static int userAgentAttempts = 0;

    private DeviceUtils() {
    }

    @Nullable
    public static String getAdvertisingId() {
        String id = AdvertisingIdClientWrapper.getClient().getId();
        // Ids listed in IdClient.INVALID_IDS are treated the same as no id, so hasAdvertisingId
        // sees only usable values.
        return id == null || IdClient.INVALID_IDS.contains(id) ? null : id;
    }

    @Nullable
    public static String getAndroidId() {
        String result = null;
        try {
            if (!isAnonymizationEnabled) {
                result = MRGSDevice.getInstance().getAndroidId();
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Nullable
    public static String getAppsFlyerId() {
        try {
            return ((InternalMrgService) MRGService.getInstance()).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    @WorkerThread
    public static String getDeviceIdBlocking() {
        // The fields are volatile because the getOpenUDID callback may set them on another thread
        // while call() polls them.
        FutureTask<String> future = new FutureTask<>(new Callable<String>() {
            volatile boolean requested = false;
            volatile boolean ready = false;
            volatile String deviceId;

            @Override
            public String call() throws InterruptedException {
                // The guard makes sure this callable instance requests the id only once.
                if (!requested) {
                    requested = true;
                    MRGSDevice.getInstance().getOpenUDID(this::setDeviceId);
                }
                // Wait until the asynchronous callback delivers the id
                while (!ready) {
                    // Polls every 100 ms. If future.cancel(true) interrupts the worker thread,
                    // sleep throws InterruptedException and the loop ends.
                    Thread.sleep(100);
                }

                return deviceId;
            }

            private void setDeviceId(String id) {
                deviceId = id;
                ready = true;
            }
        });

        try {
            Threads.getExecutor().submit(future);
            // Waits at most 15 seconds. On timeout, interruption or failure, the task is cancelled
            // with interruption so the polling loop stops, and null is returned.
            return future.get(15, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            MRGSLog.vp("DeviceUtils#getDeviceIdBlocking exception: " + e);
            future.cancel(true);
            return null;
        }
    }

    public static int getTargetVersion(@NonNull final Context context) {
        try {
            // Reads the targetSdkVersion declared by the app; 0 means the package info could not
            // be found.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            MRGSLog.vp("DeviceUtils#getTargetVerion exception: " + e);
            return 0;
        }
    }

    @NonNull
    public static Optional<String> getUserAgent(final Context context) {
        Optional<String> ua = userAgent;
        // Fast path without the lock: a cached value, exhausted attempts or a null context return
        // the current value, which may be empty, and no attempt is counted.
        if (ua.isPresent() || userAgentAttempts >= USER_AGENT_MAX_ATTEMPTS || context == null) {
            return userAgent;
        }

        synchronized (DeviceUtils.class) {
            // Re-read under the lock, because another thread may have stored a value between the
            // unlocked check and entering this block.
            ua = userAgent;
            if (ua.isPresent()) {
                return userAgent;
            }

            if (userAgentAttempts >= USER_AGENT_MAX_ATTEMPTS) {
                return userAgent;
            }

            // The attempt is counted before the lookup, so a lookup that throws still uses up one
            // of the three tries.
            userAgentAttempts++;

            try {
                // A null result is stored as empty, and later calls retry until the attempt limit
                // is reached.
                ua = Optional.ofNullable(WebSettings.getDefaultUserAgent(context));
                userAgent = ua;
                return ua;
            } catch (Throwable th) {
                MRGSLog.vp("DeviceUtils#getUserAgent exception: " + th);
                // If the WebView lookup throws, the JVM http.agent property is used instead.
                ua = Optional.ofNullable(System.getProperty("http.agent"));
                userAgent = ua;
                return ua;
            }
        }
    }

    public static void getUserAgentAsync(@NonNull Context context, @NonNull Consumer<String> onUserAgentListener) {
        // Runs the lookup off the caller's thread. The listener receives an empty string when the
        // background result holds no value.
        Threads.executeInBackground(
                () -> getUserAgent(context).get(),
                value -> onUserAgentListener.accept(value.orElse("")));
    }

    @Nullable
    public static String getVendorId() {
        String id = VendorIdClientWrapper.getClient().getId();
        return id == null || IdClient.INVALID_IDS.contains(id) ? null : id;
    }

    public static boolean hasAdvertisingId() {
        final String id = getAdvertisingId();
        return id != null;
    }

    public static boolean hasAndroidId() {
        // Unlike hasAdvertisingId and hasVendorId, which test only for null, this check and
        // hasAppsFlyerId also reject an empty string.
        return MRGSStringUtils.isNotEmpty(getAndroidId());
    }

    public static boolean hasAppsFlyerId() {
        return MRGSStringUtils.isNotEmpty(getAppsFlyerId());
    }

    public static boolean hasVendorId() {
        final String id = getVendorId();
        return id != null;
    }

    public static boolean isNetworkAvailable() {
        boolean status = false;
        try {
            // Any reachability value other than 0 counts as available; an exception leaves the
            // result false.
            status = MRGSDevice.getInstance().getReachability() != 0;
        } catch (Exception e) {
        }
        return status;
    }

    public static boolean isPortraitOrientation(@NonNull final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isTestDevice() {
        try {
            return MRGService.getInstance().isTestDevice();
        } catch (Exception e) {
            return false;
        }
    }
}
