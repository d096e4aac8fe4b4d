/*
 * Builds a map describing the device, plus its advertising and vendor identifiers, and hands it to
 * a Consumer. getDeviceInfo first waits for MRGSDevice to deliver the OpenUDID asynchronously. It
 * then moves fillDeviceParams onto the background pool, which fills the map, merges
 * getAdvertisingParams and invokes the callback on that background thread. Google and Huawei
 * service availability is checked once and cached in volatile fields under a lock on
 * DeviceInfo.class. Each identifier probe catches every Throwable, so a missing or failing
 * provider becomes false or null rather than an exception. getDeviceIdBlocking turns the
 * asynchronous OpenUDID lookup into a blocking call bounded by a 15 second wait.
 */
package app.util;

import app.identity.DeviceIdManager;
import games.my.mrgs.internal.utils.Preconditions;
import app.identity.IdProvider;
import app.identity.OpenUdidManager;
import app.identity.VendorIdManager;

import games.my.mrgs.internal.identifier.advertising.GoogleAdvertisingIdClient;
import app.adid.AfidService;
import games.my.mrgs.internal.identifier.advertising.HuaweiAdvertisingIdClient;

import games.my.mrgs.internal.identifier.vendor.GoogleVendorIdClient;
import games.my.mrgs.internal.identifier.vendor.HuaweiVendorIdClient;


import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

import games.my.mrgs.utils.optional.Consumer;

import games.my.mrgs.utils.MRGSStringUtils;

import games.my.mrgs.MRGS;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class DeviceInfo {

    /**
     * When true, getAndroidId2 returns null without querying the device, so hasAndroidId reports
     * false.
     */
    public static boolean androidIdDisabled         = false;
    public static HuaweiAdvertisingIdClient oaidHelper = HuaweiAdvertisingIdClient.getClient();
    public static int      testDeviceCount          = 0;
    /**
     * Null means not yet checked; isGmsAvailable sets it once, and volatile lets other threads see
     * the result without taking the lock.
     */
    public static volatile Boolean gmsAvailable     = null;
    /**
     * Same tri-state cache as gmsAvailable, filled by isHmsAvailable.
     */
    public static volatile Boolean hmsAvailable     = null;

    /**
     * Returns at once; the map reaches the callback later, on a background pool thread, after the
     * OpenUDID lookup completes.
     */
    public static void getDeviceInfo(@NonNull Consumer callback) {
        Preconditions.checkNotNull(callback, "Callback cannot be null");

        MRGSDevice deviceInfo = MRGSDevice.getInstance();
        deviceInfo.getOpenUDID(s -> dispatchDeviceParams(deviceInfo, callback, s));
    }

    /**
     * Moves the work off the thread that delivered the OpenUDID, because fillDeviceParams runs
     * many identifier probes before it can call back.
     */
    public static void dispatchDeviceParams(@NonNull MRGSDevice deviceInfo,
                                            @NonNull Consumer callback,
                                            @NonNull String openUdid) {
        Threads.executeInBackground(() -> fillDeviceParams(openUdid, deviceInfo, callback));
    }

    public static void fillDeviceParams(@NonNull String openUdid,
                                        @NonNull MRGSDevice deviceInfo,
                                        @NonNull Consumer callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("openUDID",         openUdid);
        params.put("currentTime",      MRGS.timeUnix());
        // Fixed at 1 rather than read from the device.
        params.put("screenScale",      1);
        // If the OpenUDID load fails, this key holds an empty string rather than being absent.
        params.put("udid",             getDeviceIdOrUuid());
        params.put("language",         deviceInfo.getLanguage());
        params.put("country",          deviceInfo.getCountry());
        params.put("systemVersion",    deviceInfo.getSystemVersion());
        params.put("name",             deviceInfo.getName());
        params.put("model",            deviceInfo.getModel());
        params.put("localizedModel",   deviceInfo.getModel());
        params.put("systemName",       deviceInfo.getSystemName());
        params.put("memoryMax",        deviceInfo.getHwMemoryMax());
        params.put("memoryUse",        deviceInfo.getHwMemoryUse());
        params.put("screenWidth",      deviceInfo.getScreenWidth());
        params.put("screenHeight",     deviceInfo.getScreenHeight());
        params.put("applicationWidth",  deviceInfo.getApplicationWidth());
        params.put("applicationHeight", deviceInfo.getApplicationHeight());
        params.put("scaleDensity",     deviceInfo.getScreenScaleDensity());
        params.put("screenDpiX",       deviceInfo.getScreenDpiX());
        params.put("screenDpiY",       deviceInfo.getScreenDpiY());
        params.put("timeZone",         deviceInfo.getTimeZone());
        params.put("platform",         deviceInfo.getPlatform());
        params.put("reachability",     deviceInfo.getReachability());
        params.put("carrier",          deviceInfo.getCarrier());
        // Encoded as the string "1" or "0", unlike testDevice, which is the integer 1 and only
        // present when true.
        params.put("jailbreak",        deviceInfo.isRooted() ? "1" : "0");

        // The key is omitted, not set to null, when the id is null or one of
        // IdProvider.INVALID_IDS.
        if (hasAdvertisingId()) {
            params.put("advertisingIdentifier", getAdvertisingId());
        }

        if (hasVendorId()) {
            params.put("identifierForVendor", getVendorId());
        }

        if (isTestDevice2()) {
            params.put("testDevice", 1);
        }

        // Merged last; none of its keys match those set above, so nothing earlier is overwritten.
        params.putAll(getAdvertisingParams());
        // Runs on the background pool thread, so a callback that touches UI must switch to the
        // main thread itself.
        callback.accept(params);
    }

    /**
     * deviceHasGms and deviceHasHms are always present, while each identifier pair appears only
     * when its service is available, reports isSupported, and returns a non-null result. For
     * example, a GMS-only device with GAID supported and no app set ID gives {deviceHasGms: true,
     * gaid, gaidLatStatus, deviceHasHms: false}.
     */
    @NonNull
    public static Map<String, Object> getAdvertisingParams() {
        Map<String, Object> params = new HashMap<>();

        boolean hasGms = isGmsAvailable();
        params.put("deviceHasGms", hasGms);
        if (hasGms) {
            if (isGaidAvailable()) {
                IdProvider.IdResult gaidResult = getGaidInfo();
                if (gaidResult != null) {
                    params.put("gaid", gaidResult.getId());
                    params.put("gaidLatStatus", gaidResult.isLimitAdTracking());
                }
            }
            if (isAsidAvailable()) {
                IdProvider.IdResult idResult = getAsidInfo();
                if (idResult != null) {
                    params.put("appSetId", idResult.getId());
                }
            }
        }

        boolean hasHms = isHmsAvailable();
        params.put("deviceHasHms", hasHms);
        if (hasHms) {
            if (isOaidAvailable()) {
                IdProvider.IdResult result = getOaidInfo();
                if (result != null) {
                    params.put("oaid", result.getId());
                    params.put("oaidLatStatus", result.isLimitAdTracking());
                }
            }
            if (isOdidAvailable2()) {
                IdProvider.IdResult result = getOdidInfo();
                if (result != null) {
                    params.put("odid", result.getId());
                }
            }
        }

        // The Amazon identifier is probed regardless of whether GMS or HMS is present.
        if (isAfidAvailable()) {
            IdProvider.IdResult result = getAfidInfo();
            if (result != null) {
                params.put("amazonAdvertisingId", result.getId());
                params.put("amazonLatStatus", result.isLimitAdTracking());
            }
        }

        return params;
    }

    /**
     * Delivers the OpenUDID to the callback on a background pool thread, not on the thread
     * MRGSDevice uses for its own callback.
     */
    public static void getOpenUdidAsync(@NonNull final Consumer callback) {
        MRGSDevice.getInstance().getOpenUDID(s -> notifyCallbackAsync(callback, s));
    }

    public static void notifyCallback(Consumer callback, String openUdid) {
        callback.accept(openUdid);
    }

    public static void notifyCallbackAsync(Consumer callback, String openUdid) {
        Threads.executeInBackground(() -> notifyCallback(callback, openUdid));
    }

    /**
     * False when androidIdDisabled is set, when the lookup throws, or when the id is empty.
     */
    public static boolean hasAndroidId() {
        return MRGSStringUtils.isNotEmpty(getAndroidId2());
    }

    /**
     * Applies the same null and INVALID_IDS test as getAdvertisingId, so a true result normally
     * means getAdvertisingId returns non-null, unless the manager's id changes between the two
     * calls.
     */
    public static boolean hasAdvertisingId() {
        String id = DeviceIdManager.getInstance().getId();
        return (id != null && !IdProvider.INVALID_IDS.contains(id));
    }

    public static boolean hasVendorId() {
        String id = VendorIdManager.getInstance().getId();
        return (id != null && !IdProvider.INVALID_IDS.contains(id));
    }

    @Nullable
    public static String getAdvertisingId() {
        String id = DeviceIdManager.getInstance().getId();
        if (id != null && !IdProvider.INVALID_IDS.contains(id)) {
            return id;
        }
        return null;
    }

    @Nullable
    public static String getVendorId() {
        String id = VendorIdManager.getInstance().getId();
        if (id != null && !IdProvider.INVALID_IDS.contains(id)) {
            return id;
        }
        return null;
    }

    /**
     * Any Throwable from loading is logged and yields an empty string instead of propagating.
     */
    @Nullable
    public static String getDeviceIdOrUuid() {
        String id = null;
        try {
            id = OpenUdidManager.getInstance().loadOpenUdid(MRGService.getAppContext());
        } catch (Throwable t) {
            MRGSLog.warning("Couldn't generate DeviceIdOrUUID");
            id = "";
        }
        return id;
    }

    /**
     * Returns the cached OpenUDID if it is non-empty; otherwise it queues a lookup on the single
     * IO thread and waits up to 15 seconds. Called from that IO thread itself, the queued task
     * cannot start until the caller returns, so the call always waits out the full timeout. On the
     * main thread, it blocks the UI for as long as the wait lasts.
     */
    public static String getDeviceIdBlocking() {
        // The cast throws ClassCastException unless MRGSDevice.getInstance() is the internal
        // DeviceInfo implementation.
        final games.my.mrgs.internal.DeviceInfo deviceInfo = (games.my.mrgs.internal.DeviceInfo) MRGSDevice.getInstance();

        final String cachedOpenUdid = deviceInfo.getCachedOpenUdid();
        if (MRGSStringUtils.isNotEmpty(cachedOpenUdid)) {
            return cachedOpenUdid;
        }

        final Callable<String> callable = new Callable<String>() {
            // Made volatile for synchronization.
            volatile String result;
            volatile boolean done = false;
            volatile boolean started = false;

            @Override
            public String call() throws InterruptedException {
                // Ensures the OpenUDID request is issued at most once, even if call() is entered
                // again.
                if (!started) {
                    started = true;
                    MRGSDevice.getInstance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
                        @Override
                        public void result(String s) {
                            setResult(s);
                        }
                    });
                }
                // Polls every 100 ms and ends when the callback fires or the task is cancelled. Until then it holds
                // the single IO thread, so other IO tasks wait.
                while (!done) {
                    Thread.sleep(100);
                }
                return result;
            }

            // result is written before done. Because both are volatile, a poller that sees done as
            // true is guaranteed to see the result as well.
            void setResult(String s) {
                result = s;
                done = true;
            }
        };

        FutureTask<String> task = new FutureTask<>(callable);

        try {
            Threads.getIoExecutor().execute(task);
            // Wait at most 15 seconds for the asynchronous lookup
            return task.get(15, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            MRGSLog.vp("DeviceUtils#getDeviceIdBlocking exception: " + e);
            // cancel(true) interrupts the polling thread, so Thread.sleep throws and the single IO
            // thread is released instead of polling forever.
            task.cancel(true);
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that catching InterruptedException cleared, so
                // callers up the stack can still see it.
                Thread.currentThread().interrupt();
            }
        }

        // Falls back to the cache, which the lookup may have filled in the meantime; otherwise the
        // result is whatever getCachedOpenUdid holds without it.
        return deviceInfo.getCachedOpenUdid();
    }

    /**
     * Uses double-checked locking, so only the first caller queries Google Play Services. Any
     * Throwable during that query caches false for the life of the process, with no retry.
     */
    public static boolean isGmsAvailable() {
        if (gmsAvailable == null) {
            synchronized (DeviceInfo.class) {
                if (gmsAvailable == null) {
                    try {
                        Context appContext = MRGService.getAppContext();
                        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                        gmsAvailable = googleApiAvailability.isGooglePlayServicesAvailable(appContext)
                                == ConnectionResult.SUCCESS;

                    } catch (Throwable e) {
                        gmsAvailable = false;
                        MRGSLog.warning("Couldn't check Google services on this device, cause: " + e);
                    }
                }
            }
        }
        // Unboxing is safe here, because every path through the block above assigns a non-null
        // value.
        return gmsAvailable;
    }

    /**
     * Uses the same double-checked pattern as isGmsAvailable and shares the DeviceInfo.class lock
     * with it, so both checks never run at the same time.
     */
    public static boolean isHmsAvailable() {
        if (hmsAvailable == null) {
            synchronized (DeviceInfo.class) {
                if (hmsAvailable == null) {
                    try {
                        Context appContext = MRGService.getAppContext();
                        HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
                        hmsAvailable = huaweiApiAvailability.isHuaweiMobileServicesAvailable(appContext)
                                == com.huawei.hms.api.ConnectionResult.SUCCESS;
                    } catch (Throwable e) {
                        hmsAvailable = false;
                        MRGSLog.warning("Couldn't check Huawei services on this device, cause: " + e);
                    }
                }
            }
        }
        return hmsAvailable;
    }

    /**
     * Fetches a fresh result on every call with no caching; returns null after logging if the
     * fetch throws.
     */
    @Nullable
    public static IdProvider.IdResult getGaidInfo() {
        try {
            Context context = MRGService.getAppContext();
            GoogleAdvertisingIdClient gaidHelper = GoogleAdvertisingIdClient.getClient();
            return gaidHelper.fetchResult(context);
        } catch (Throwable t) {
            MRGSLog.error("getGaidInfo failed", t);
        }
        return null;
    }

    /**
     * Any Throwable, including one from obtaining the app context, is logged and reported as
     * unsupported.
     */
    public static boolean isGaidAvailable() {
        boolean res = false;
        try {
            Context context = MRGService.getAppContext();
            GoogleAdvertisingIdClient gaidHelper = GoogleAdvertisingIdClient.getClient();
            res = gaidHelper.isSupported(context);
        } catch (Throwable t) {
            MRGSLog.error("isGaidAvailable", t);
        }
        return res;
    }

    @Nullable
    public static IdProvider.IdResult getOaidInfo() {
        try {
            Context context = MRGService.getAppContext();
            return HuaweiAdvertisingIdClient.getClient().fetchResult(context);
        } catch (Throwable t) {
            MRGSLog.error("getOaidInfo", t);
        }
        return null;
    }

    public static boolean isOaidAvailable() {
        boolean res = false;
        try {
            Context context = MRGService.getAppContext();
            HuaweiAdvertisingIdClient oaidService = HuaweiAdvertisingIdClient.getClient();
            res = oaidService.isSupported(context);
        } catch (Throwable t) {
            MRGSLog.error("isOaidAvailable", t);
        }
        return res;
    }

    /**
     * Follows the same pattern as the other availability checks, but returns directly from inside
     * the try block instead of using a result variable.
     */
    public static boolean isOdidAvailable2() {
        try {
            Context context = MRGService.getAppContext();
            HuaweiVendorIdClient oaidService = HuaweiVendorIdClient.getClient();
            return oaidService.isSupported(context);
        } catch (Throwable t) {
            MRGSLog.error("isOdidAvailable(", t);
            return false;
        }
    }

    @Nullable
    public static IdProvider.IdResult getOdidInfo() {
        try {
            Context context = MRGService.getAppContext();
            return HuaweiVendorIdClient.getClient().fetchResult(context);
        } catch (Throwable t) {
            MRGSLog.error("etOdidInfo", t);
        }
        return null;
    }

    @Nullable
    public static IdProvider.IdResult getAsidInfo() {
        try {
            Context context = MRGService.getAppContext();
            return GoogleVendorIdClient.getClient().fetchResult(context);
        } catch (Throwable t) {
            MRGSLog.error("getAsidInfo", t);
        }
        return null;
    }

    public static boolean isAsidAvailable() {
        boolean res = false;
        try {
            Context context = MRGService.getAppContext();
            GoogleVendorIdClient asidService = GoogleVendorIdClient.getClient();
            res = asidService.isSupported(context);
        } catch (Throwable t) {
            MRGSLog.error("isAsidAvailable", t);
        }
        return res;
    }

    @Nullable
    public static IdProvider.IdResult getAfidInfo() {
        try {
            Context context = MRGService.getAppContext();
            return AfidService.INSTANCE.fetchResult(context);
        } catch (Throwable t) {
            MRGSLog.error("getAfidInfo", t);
        }
        return null;
    }

    public static boolean isAfidAvailable() {
        boolean res = false;
        try {
            Context context = MRGService.getAppContext();
            AfidService afidService = AfidService.INSTANCE;
            res = afidService.isSupported(context);
        } catch (Throwable t) {
            MRGSLog.error("isAfidAvailable failed", t);
        }
        return res;
    }

    /**
     * Treats reachability code 0 as offline and any other value as reachable; an exception also
     * reports false.
     */
    public static boolean isReachable() {
        try {
            return MRGSDevice.getInstance().getReachability() != 0;
        }
        catch(Exception e) {}

        return false;
    }

    /**
     * Returns null when disabled or when the lookup throws; it can also pass through an empty
     * string from the device.
     */
    public static String getAndroidId2() {
        String res = null;
        try {
            if(!androidIdDisabled) {
                res = MRGSDevice.getInstance().getAndroidId();
            }
        } catch(Exception e) {}

        return res;
    }

    /**
     * Any exception while querying the service, such as one thrown before initialisation, is
     * reported as not a test device.
     */
    public static boolean isTestDevice2() {
        try	{
            return MRGService.getInstance().isTestDevice();

        } catch(Exception e) {}

        return false;
    }
}
