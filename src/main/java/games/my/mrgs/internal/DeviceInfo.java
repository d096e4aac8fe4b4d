/*
 * Collects device facts for the device API: identifiers, display metrics, telephony data, memory,
 * root status, network type and time zone. Most getters cache their value in a field on first
 * read. Work that may block starts through Threads.executeInBackground, and each such path either
 * returns a provisional value at once or delivers the result later through a callback posted with
 * Threads.runOnMainThread. The context comes from MRGService.getAppContext on every call.
 * getSendDictionary ties these together: it waits for the OpenUDID, then fills one MRGSMap from
 * the other getters and hands it to the caller.
 */
package games.my.mrgs.internal;

import app.identity.DeviceIdManager;
import app.identity.IdProvider;
import app.identity.OpenUdidManager;
import app.identity.VendorIdManager;

import games.my.mrgs.internal.utils.Preconditions;
import app.util.Threads;

import games.my.mrgs.utils.MRGSStringUtils;

import games.my.mrgs.MRGS;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfo extends MRGSDevice {

    /**
     * Set by the getOpenUDID callback, possibly on another thread, hence volatile; while it is
     * null getOpenUDID asks OpenUdidManager again.
     */
    public volatile String openUdid = null;

    public String carrier = null;
    /**
     * A zero in these numeric fields means "not read yet": the getters keep asking
     * getDisplayMetrics until they get a non-zero value.
     */
    public float screenDpiX = 0;
    public float screenDpiY = 0;
    public float screenScaleDensity = 0;
    public int applicationWidth = 0;
    public int applicationHeight = 0;
    public String androidId = null;
    /**
     * Null means the root check has not started; isRooted sets FALSE before the background check,
     * which may later change it to TRUE.
     */
    public volatile Boolean rooted = null;

    public DisplayMetrics displayMetrics = null;

    public String macAddressWiFi = null;
    public String macAddressWiFiMD5 = null;
    public String model = null;

    public volatile String hwMemoryMax = null;
    public volatile String hwMemoryUse = null;
    /**
     * Guards getHwMemoryMax from starting a second /proc/meminfo read while one is still running.
     */
    public volatile boolean hwMemoryPending = false;

    /**
     * Written by AdvertisingIdRetriever on a background thread and read on the main thread, hence
     * volatile.
     */
    public volatile String googleAdvertisingId;
    public volatile boolean googleAdvertisingIdReady;

    public String getCachedOpenUdid() {
        return openUdid;
    }

    public final String fetchUdid() {
        MRGSLog.function();
        return OpenUdidManager.getInstance().loadOpenUdid(getContext());
    }

    public final DisplayMetrics getDisplayMetrics() {
        // A failed or context-less lookup leaves the field null, so the next call tries again
        // instead of caching the failure.
        if (this.displayMetrics == null) {
            try {
                Context context = getContext();
                if (context != null) {
                    context = context.getApplicationContext();
                    if (context != null) {
                        this.displayMetrics = context.getResources().getDisplayMetrics();
                    }
                }
            } catch (Throwable throwable) {
                Log.e("MRGSDevice", "getDisplayMetrics exception " + throwable.getMessage(), throwable);
            }
        }

        return this.displayMetrics;
    }

    public final Context getContext() {
        return MRGService.getAppContext();
    }

    @Override
    public String getAdvertisingId() {
        MRGSLog.function();
        return DeviceIdManager.getInstance().getId();
    }

    @Override
    public void getAdvertisingId(Context context, AdvertisingIdCallback callback) {
        MRGSLog.function();
        final IdProvider idProvider = DeviceIdManager.getInstance();
        final String cachedId = idProvider.getId();
        // A null or empty cached ID counts as missing and leads to the background fetch below;
        // either way the callback runs on the main thread.
        if (MRGSStringUtils.isNotEmpty(cachedId)) {
            //we do not need to start thread for, so notify about success immediately
            Threads.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(cachedId);
                    }
                });
            return;
        }
        Threads.executeInBackground(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        String advertisingId = idProvider.fetchResult(context).getId();
                        //We guaranty that if there is no advertising ID then empty string
                        if (!MRGSStringUtils.isNotEmpty(advertisingId)) {
                            advertisingId = "";
                        }
                        final String finalAdvertisingId = advertisingId;
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(finalAdvertisingId);
                            }
                        });
                    } catch (final NoClassDefFoundError error) {
                        Log.v("MRGSDevice", "#getAdvertisingId failed, cause: " + error.getMessage());
                        Threads.runOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
                                }
                            });
                    } catch (final Exception exception) {
                        Log.v("MRGSDevice", "#getAdvertisingId, fail to retrieve advertising ID: " + exception.getMessage());
                        Threads.runOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(exception);
                                }
                            });
                    }
                }
            });
    }

    @Override
    public String getAndroidId() {
        MRGSLog.function();
        if (androidId == null) {
            androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing ID is stored as "", which also stops further lookups because the field is
            // no longer null.
            if (androidId == null) {
                androidId = "";
            }
        }

        return androidId;
    }

    @Override
    public int getApplicationHeight() {
        MRGSLog.function();
        // When no metrics are available this returns 0 and the lookup is retried on the next call;
        // the second getDisplayMetrics call hits its cache.
        if (this.applicationHeight == 0 && getDisplayMetrics() != null) {
            this.applicationHeight = getDisplayMetrics().heightPixels;
        }

        return this.applicationHeight;
    }

    @Override
    public int getApplicationWidth() {
        MRGSLog.function();
        if (this.applicationWidth == 0 && getDisplayMetrics() != null) {
            this.applicationWidth = getDisplayMetrics().widthPixels;
        }

        return this.applicationWidth;
    }

    @Override
    public String getBuildSerial() {
        MRGSLog.function();
        return Build.SERIAL;
    }

    @Override
    public String getCarrier() {
        MRGSLog.function();
        // Both a failed lookup and a null SIM operator name end up cached as "", so neither is
        // retried later.
        if (null == carrier) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                carrier = telephonyManager.getSimOperatorName();
            } catch (Throwable throwable) {
                Log.e("MRGSDevice::getCarrier", "Throwable " + throwable.getMessage(), throwable);
            }

            if (null == carrier) {
                carrier = "";
            }
        }

        return carrier;
    }

    @Override
    public String getCountry() {
        MRGSLog.function();
        String country = "";

        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getNetworkCountryIso();
                if (country == null || country.length() < 1) {
                    country = tm.getSimCountryIso();
                }
            }
        } catch (Throwable throwable) {
            Log.e("MRGSDevice::getCountry", "Throwable " + throwable.getMessage(), throwable);
        }

        if (country == null || country.length() < 1) {
            if (Locale.getDefault() != null) {
                country = Locale.getDefault().getCountry();
            }
        }

        return country != null ? country.toUpperCase() : "";
    }

    @Override
    public void getGeoIpInfo(BiConsumer callback) {
        MRGSLog.function();
        // A null callback is rejected here before it can be registered with the loader.
        Preconditions.checkNotNull(callback, "callback cannot be null");
        GeoIpInfoLoader.getInstance().addCallback(callback);
    }

    @Override
    public void getGoogleAccountAsync(Activity activity, final MRGSGoogleAccountListener listener) {
        MRGSLog.function();
        final InternalMrgService service = (InternalMrgService) MRGService.getInstance();
        // The listener is registered before the chooser starts so the result cannot arrive first;
        // it removes itself once the matching request code comes back.
        service.addActivityResultListener(
            new ActivityResultListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // Results with other request codes are ignored and leave this listener
                    // registered.
                    if (requestCode == 10012) {
                        service.removeActivityResultListener(this);
                        // Only RESULT_OK with data and RESULT_CANCELED reach the listener;
                        // RESULT_CANCELED reports an empty name, and any other outcome leaves the
                        // listener uncalled.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
                            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                            listener.onGoogleAccountReceived(accountName);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            listener.onGoogleAccountReceived("");
                            MRGSLog.d("getGoogleAccountAsync user canceled account choosing");
                        }
                    }
                }
            });

        // The chooser lists only accounts of type "com.google", and the request code passed here
        // has to match the one checked in the listener above.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
        activity.startActivityForResult(intent, 10012);
    }

    @Override
    public String getHwMemoryMax() {
        MRGSLog.function();
        // The first call starts the background read and returns null; later calls return the
        // stored total once the read has finished.
        if (this.hwMemoryMax == null && !this.hwMemoryPending) {
            this.hwMemoryPending = true;
            Threads.executeInBackground(
                new Runnable() {
                    @Override
                    public void run() {
                        // 读取 /proc/meminfo 的前四行（单位 kB）
                        long total = 0;
                        RandomAccessFile reader = null;

                        try {
                            reader = new RandomAccessFile("/proc/meminfo", "r");
                            long[] mem = new long[4];

                            // Reads the first four lines of /proc/meminfo, keeps the text after
                            // the colon and strips "kB"; "MemTotal:  3900000 kB" gives 3900000.
                            for (int i = 0; i < 4; ++i) {
                                String line = reader.readLine();
                                String[] stringTokens = line.split(":");
                                mem[i] = Long.parseLong(stringTokens[1].replace("kB", "").trim());
                            }
                            //单位KB转成MB
                            total = mem[0] / 1024;
                            // The free amount and usage rate are only logged; just the total is
                            // stored.
                            long free = (mem[1] + mem[2] + mem[3]) / 1024;
                            int rate = (int) (((float) (total - free) / (float) total) * 100);

                            MRGSLog.d("total " + total + " free " + free + " rate " + rate);
                        } catch (Exception exception) {
                            Log.e("MRGService", exception.getMessage(), exception);
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException closeException) {
                                    Log.e("MRGService", closeException.getMessage(), closeException);
                                }
                            }

                            // Runs in finally, so a read that fails before total is computed
                            // stores "0"; since the field is then non-null, it is not read again.
                            hwMemoryMax = "" + total;
                            hwMemoryPending = false;
                        }
                    }
                });
        }

        return this.hwMemoryMax;
    }

    public void refreshHwMemoryUse() {
        // Clears the cache and recomputes in the background; a getHwMemoryUse call made before
        // that finishes computes the value itself.
        this.hwMemoryUse = null;
        Threads.executeInBackground(
            new Runnable() {
                @Override
                public void run() {
                    DeviceInfo.this.getHwMemoryUse();
                }
            });
    }

    @Override
    public String getHwMemoryUse() {
        MRGSLog.function();
        if (hwMemoryUse == null) {
            ActivityManager activityManager = (ActivityManager) ((getContext() != null)
                ? getContext().getSystemService(Context.ACTIVITY_SERVICE)
                : null);
            if (activityManager == null) {
                // With no ActivityManager, "0" is cached and not looked up again.
                hwMemoryUse = "0";
                return hwMemoryUse;
            }

            int m = 0;
            // Asks only for this process's PID, so the loop below sees a single entry; getTotalPss
            // is in kB, so 153600 kB becomes 150 MB.
            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
            if (memoryInfoArray != null) {
                for (Debug.MemoryInfo info : memoryInfoArray) {
                    m = info.getTotalPss() / 1024;
                }
            }

            hwMemoryUse = "" + m;
        }

        return hwMemoryUse;
    }

    @Override
    public String getLanguage() {
        MRGSLog.function();
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getMacAddressWiFi() {
        MRGSLog.function();
        WifiManager wm;
        String emptyResult = "";

        String result;
        try {
            // Any failure returns "" without filling the cache, so a later call tries the lookup
            // again.
            if (macAddressWiFi == null) {
                try {
                    wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                } catch (Exception exception) {
                    return "";
                }

                // A null anywhere in this chain throws, which the outer catch turns into "".
                macAddressWiFi = wm.getConnectionInfo().getMacAddress().toUpperCase();
            }

            result = macAddressWiFi;
        } catch (Exception exception) {
            return emptyResult;
        }

        return result;
    }

    @Override
    public String getMacAddressWiFiMD5() {
        MRGSLog.function();
        if (macAddressWiFiMD5 == null) {
            String macAddress = this.getMacAddressWiFi();
            // getMacAddressWiFi returns "" rather than null when the MAC is unavailable, so the
            // hash of "" is computed and cached in that case as well.
            if (macAddress != null) {
                macAddressWiFiMD5 = MRGS.md5(macAddress);
            }
        }

        return macAddressWiFiMD5;
    }

    @Override
    public String getModel() {
        MRGSLog.function();
        if (model == null) {
            // Built once from manufacturer and model joined by a space, such as "Maker X1", and
            // reused by getName.
            model = Build.MANUFACTURER + " " + Build.MODEL;
        }

        return model;
    }

    @Override
    public String getName() {
        MRGSLog.function();
        return getModel();
    }

    @Override
    public void getOpenUDID(final CallbackOpenUDID callback) {
        MRGSLog.function();
        Log.d("MRGSDevice", "getOpenUDID, called with callback = [" + callback + "]");

        // The cached path calls the callback synchronously on the caller's thread, unlike the
        // advertising and vendor ID paths, which post to the main thread.
        if (openUdid != null) {
            Log.d("MRGSDevice", "getOpenUDID, return cached result: " + openUdid);
            callback.result(openUdid);
            return;
        }

        final Context context = MRGService.getAppContext();
        // With no context the callback still runs, with null, so callers are never left waiting.
        if (null == context) {
            Log.e("MRGSDevice", "Could getOpenUDID because context is null");
            callback.result(null);
            return;
        }

        OpenUdidManager.getInstance().getOpenUdid(
            context,
            new Consumer<String>() {
                @Override
                public void accept(final String udid) {
                    // The cache is set before the callback runs, so a getOpenUDID call from inside
                    // the callback takes the cached path.
                    openUdid = udid;
                    callback.result(udid);
                }
            });
    }

    @Override
    public String getPlatform() {
        MRGSLog.function();
        return "Android";
    }

    @Override
    public int getReachability() {
        MRGSLog.function();
        // Returns the code from getConnectionType: 0, 1 or 2.
        return getConnectionType(getContext());
    }

    @Override
    public float getScreenDpiX() {
        MRGSLog.function();
        if (this.screenDpiX == 0 && getDisplayMetrics() != null) {
            screenDpiX = getDisplayMetrics().xdpi;
        }

        return this.screenDpiX;
    }

    @Override
    public float getScreenDpiY() {
        MRGSLog.function();
        if (this.screenDpiY == 0f && getDisplayMetrics() != null) {
            screenDpiY = getDisplayMetrics().ydpi;
        }

        return this.screenDpiY;
    }

    @Override
    public int getScreenHeight() {
        MRGSLog.function();
        return this.getApplicationHeight();
    }

    @Override
    public float getScreenScaleDensity() {
        MRGSLog.function();
        if (this.screenScaleDensity == 0 && getDisplayMetrics() != null) {
            this.screenScaleDensity = getDisplayMetrics().scaledDensity;
        }

        return this.screenScaleDensity;
    }

    @Override
    public int getScreenWidth() {
        MRGSLog.function();
        return this.getApplicationWidth();
    }

    @Override
    public void getSendDictionary(final Callback cb) {
        MRGSLog.function();
        // The dictionary is built inside the OpenUDID callback, on whatever thread that callback
        // runs, and cb is called once when it is full.
        this.getOpenUDID(
            new MRGSDevice.CallbackOpenUDID() {
                @Override
                public void result(String openUDID) {
                    MRGSMap out = new MRGSMap();
                    out.addObject("openUDID", openUDID);
                    out.addObject("udid", DeviceInfo.this.fetchUdid());
                    if (app.util.DeviceInfo.hasAdvertisingId()) {
                        out.addObject("advertisingIdentifier", app.util.DeviceInfo.getAdvertisingId());
                    }

                    if (app.util.DeviceInfo.hasVendorId()) {
                        out.addObject("identifierForVendor", app.util.DeviceInfo.getVendorId());
                    }

                    out.addObject("language", DeviceInfo.this.getLanguage());
                    out.addObject("country", DeviceInfo.this.getCountry());
                    out.addObject("systemVersion", DeviceInfo.this.getSystemVersion());
                    out.addObject("name", DeviceInfo.this.getName());
                    out.addObject("model", DeviceInfo.this.getModel());
                    out.addObject("localizedModel", DeviceInfo.this.getModel());
                    out.addObject("systemName", DeviceInfo.this.getSystemName());
                    // getHwMemoryMax returns null until its background read finishes, so an early
                    // dictionary may carry null here; in the same way, isRooted reports false
                    // until its check completes.
                    out.addObject("memoryMax", DeviceInfo.this.getHwMemoryMax());
                    out.addObject("memoryUse", DeviceInfo.this.getHwMemoryUse());
                    out.addObject("screenWidth", DeviceInfo.this.getScreenWidth());
                    out.addObject("screenHeight", DeviceInfo.this.getScreenHeight());
                    out.addObject("applicationWidth", DeviceInfo.this.getApplicationWidth());
                    out.addObject("applicationHeight", DeviceInfo.this.getApplicationHeight());
                    // The scale is fixed at 1; the real density goes under "scaleDensity".
                    out.addObject("screenScale", 1);
                    out.addObject("scaleDensity", DeviceInfo.this.getScreenScaleDensity());
                    out.addObject("screenDpiX", DeviceInfo.this.getScreenDpiX());
                    out.addObject("screenDpiY", DeviceInfo.this.getScreenDpiY());
                    out.addObject("currentTime", MRGS.timeUnix());
                    out.addObject("timeZone", DeviceInfo.this.getTimeZone());
                    out.addObject("platform", DeviceInfo.this.getPlatform());
                    out.addObject("reachability", DeviceInfo.this.getReachability());
                    out.addObject("carrier", DeviceInfo.this.getCarrier());
                    if (app.util.DeviceInfo.isTestDevice2()) {
                        out.addObject("testDevice", 1);
                    }

                    out.addObject("jailbreak", DeviceInfo.this.isRooted() ? "1" : "0");
                    cb.callback(out);
                }
            });
    }

    @Override
    public int getStatusBarHeight() {
        MRGSLog.function();
        int statusHeight = 0;
        DisplayMetrics metrics = getDisplayMetrics();
        if (metrics != null) {
            float density = metrics.density;
            // Scales 25 by the display density and rounds up: a density of 2.75 gives 68.75, which
            // becomes 69. Without metrics the height is 0.
            statusHeight = (int) Math.ceil((density * 25));
        }
        return statusHeight;
    }

    @Override
    public String getSystemName() {
        MRGSLog.function();
        return "Android";
    }

    @Override
    public String getSystemVersion() {
        MRGSLog.function();
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getTimeZone() {
        MRGSLog.function();
        TimeZone timezone = TimeZone.getDefault();

        // Uses the offset at the current instant, so daylight saving is included, and converts
        // milliseconds to minutes.
        int offset = timezone.getOffset(new Date().getTime()) / 1000 / 60;
        // Java division truncates toward zero, so abs works for negative offsets: -210 minutes
        // gives hours 3 and minutes 30, which formats as "-0330".
        int hours = Math.abs(offset / 60);
        int minutes = Math.abs(offset % 60);

        String sign = offset >= 0 ? "+" : "-";

        return String.format(Locale.ENGLISH, "%s%02d%02d", sign, hours, minutes);
    }

    @Override
    public void getVendorId(final Context context, final OnVendorIdCallback callback) {
        MRGSLog.function();
        final IdProvider idProvider = VendorIdManager.getInstance();
        final String cachedId = idProvider.getId();
        // Same flow as getAdvertisingId, except that the fetched vendor ID is passed to onSuccess
        // as it is, without turning null or empty into "".
        if (MRGSStringUtils.isNotEmpty(cachedId)) {
            //we do not need to start thread for, so notify about success immediately
            Threads.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(cachedId);
                    }
                });
            return;
        }
        Threads.executeInBackground(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        final String vendorId = idProvider.fetchResult(context).getId();

                        Threads.runOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(vendorId);
                                }
                            });
                    } catch (final NoClassDefFoundError error) {
                        Log.v("MRGSDevice", "getVendorId failed, cause: " + error.getMessage());
                        Threads.runOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
                                }
                            });
                    } catch (final Exception exception) {
                        Log.v("MRGSDevice", "getVendorId, fail to retrieve vendor ID: " + exception.getMessage());
                        Threads.runOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(exception);
                                }
                            });
                    }
                }
            });
    }

    @Override
    public boolean hasVendorId() {
        MRGSLog.function();
        return VendorIdManager.getInstance().isAvailable();
    }

    @Override
    public boolean isAdvertisingIdSet() {
        MRGSLog.function();
        return DeviceIdManager.getInstance().isAvailable();
    }

    @Override
    public boolean isRooted() {
        MRGSLog.function();
        if (null == this.rooted) {
            // we assume its not rooted if it could take some time
            rooted = Boolean.FALSE;

            Threads.executeInBackground(
                new Runnable() {
                    @Override
                    public void run() {
                        // check if /system/app/Superuser.apk is present
                        if (new File("/system/app/Superuser.apk").exists()) {
                            DeviceInfo.this.rooted = Boolean.TRUE;
                            return;
                        }

                        // look for an su binary in PATH and in common locations
                        String path = System.getenv("PATH");
                        if (path != null) {
                            if (DeviceInfo.hasSuBinaryIn(path.split(":"))) {
                                DeviceInfo.this.rooted = Boolean.TRUE;
                                return;
                            }

                            String[] standardPaths = new String[] { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
                                "/system/bin/failsafe/", "/data/local/" };

                            if (DeviceInfo.hasSuBinaryIn(standardPaths)) {
                                DeviceInfo.this.rooted = Boolean.TRUE;
                            }
                        }
                    }
                });
        }

        return this.rooted;
    }

    @Override
    public void openApplicationDetailsSettings(Context context) {
        MRGSLog.function();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void retrieveGoogleAdvertisingId(AdvertisingIdCallback callback) {
        MRGSLog.function();

        // The ready flag is set only after a fetch returned a non-null ID; until then every call
        // starts a new AdvertisingIdRetriever.
        if (googleAdvertisingIdReady) {
            // already loaded earlier
            Threads.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(googleAdvertisingId);
                    }
                });

        } else {
            Threads.executeInBackground(new AdvertisingIdRetriever(this, callback));
        }
    }

    public static boolean isWifiOrEthernet(final int type) {
        return ((type == ConnectivityManager.TYPE_WIFI) ||
            (type == ConnectivityManager.TYPE_ETHERNET));
    }

    public static boolean hasSuBinaryIn(String[] paths) {
        for (String path : paths) {
            // Adds a slash only when it is missing, so both "/system/bin" and "/system/bin/"
            // become "/system/bin/su". An empty array returns false.
            if (new File(path + (path.endsWith("/") ? "" : "/") + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public final int getConnectionType(Context context) {
        int result = 0; // Returns connection type. 0: none; 1: mobile data; 2: wifi or ethernet

        // The context must be non-null here; getReachability passes getContext().
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no networks the loop does nothing and the result stays 0.
        Network[] allNetworks = connectivityManager.getAllNetworks();
        boolean isMainNetworkFastType = false;
        boolean isConnected = false;
        for (Network network : allNetworks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.isConnected()) {
                isConnected = true;
                // Set once any connected network is Wi-Fi or ethernet, whatever the
                // getAllNetworks order. For example, Wi-Fi and then cellular gives 2.
                isMainNetworkFastType = isMainNetworkFastType || isWifiOrEthernet(networkInfo.getType());
            }
        }

        // A connected network that is neither Wi-Fi nor Ethernet gives 1; no connected network
        // gives 0.
        if (isConnected) {
            if (isMainNetworkFastType) {
                // wifi network
                result = 2;
            } else {
                // mobile data network
                result = 1;
            }
        }

        return result;
    }
}
