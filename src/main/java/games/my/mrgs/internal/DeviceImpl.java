/*
 * Gathers device and environment facts: display metrics, identifiers, network reachability,
 * carrier, country, memory, time zone and a root check. getSendDictionary bundles them into a
 * request map. Most getters cache their first result in instance fields, using null or 0 as the
 * not-yet-read marker, so each value is read from the system once per instance. Slow lookups
 * (advertising and vendor IDs, total memory, root check) run on a background thread through
 * Threads, and the ID callbacks are posted back to the main thread. The two package-private Google
 * advertising ID fields are written by GoogleAdvertisingIdTask and read by
 * retrieveGoogleAdvertisingId.
 */
package games.my.mrgs.internal;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.identifier.AdvertisingIdClientWrapper;
import games.my.mrgs.internal.identifier.IdClient;
import games.my.mrgs.internal.identifier.OpenUDID;
import games.my.mrgs.internal.identifier.VendorIdClientWrapper;
import games.my.mrgs.internal.utils.DeviceUtils;
import games.my.mrgs.internal.utils.Preconditions;
import games.my.mrgs.utils.MRGSStringUtils;
import app.util.Threads;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device platform env wrapper
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DeviceImpl extends MRGSDevice {

    /**
     * Returned by both getPlatform and getSystemName.
     */
    private static final String DEFAULT_SYSTEM_NAME = "Android";

    /*package*/ volatile String googleAdvertisingId;

    /*package*/ volatile boolean hasGoogleAdvertisingId;

    /**
     * Cached display values where 0 means not read yet, so a real reading of 0 is fetched again on
     * each call.
     */
    private int         applicationWidth    = 0;
    private int         applicationHeight   = 0;
    private float       screenDpiX          = 0;
    private float       screenDpiY          = 0;
    private float       screenScaledDensity = 0;

    /**
     * Filled lazily by getDisplayMetrics and then kept; stays null while no context is available,
     * so the lookup is retried on the next call.
     */
    private DisplayMetrics _displayMetrics = null;

    /**
     * Cached strings use null as the not-yet-read marker; getAndroidId and getCarrier store an
     * empty string instead of null so the lookup is not repeated.
     */
    private String _androidId = null;
    
    /**
     * Null until isRooted first runs, then false until the background check finds su, when it
     * becomes true; volatile because that background thread writes it.
     */
    private volatile Boolean _isRooted = null;

    private String _macAddress = null;

    private String _macAddressMD5 = null;

    private String _carrier = null;

    private String _model = null;

    /**
     * Set from the OpenUDID consumer in getOpenUDID, which may run on another thread, hence
     * volatile.
     */
    private volatile String _openUDID = null;

    /**
     * _memoryMax stays null until the background /proc/meminfo read finishes, and
     * _memoryMaxRunning stops a second call from starting another read meanwhile; _memoryUse is
     * cleared by updateHwMemoryUse to force a new reading.
     */
    private volatile String   _memoryMax        = null;
    private volatile boolean  _memoryMaxRunning = false;
    private volatile String   _memoryUse        = null;

    /**
     * Wi-Fi and Ethernet count as fast; every other connected type counts as slow in isConnected.
     */
    private static boolean isFastInternet(int type){
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
    }

    /**
     * True if any listed directory holds a file named su; a missing trailing slash is added first,
     * so /system/bin is checked as /system/bin/su.
     */
    private static boolean isSuExists(String [] paths) {
        for (String path : paths) {
            if (!path.endsWith("/"))
                path += "/";

            if (new File(path + "su").exists())
                return true;

        }

        return false;
    }

    /**
     * Synchronous form that returns whatever the advertising ID client already holds, without
     * starting a fetch; may be null.
     */
    @Nullable
    @Override
    public String getAdvertisingId() {
        MRGSLog.function();
        return AdvertisingIdClientWrapper.getClient().getId();
    }

    /**
     * Asynchronous form: a cached non-empty ID is delivered on the main thread at once; otherwise
     * the client is queried on a background thread and the outcome is posted back to the main
     * thread.
     */
    @Override
    public void getAdvertisingId(@NonNull final Context context, @NonNull final AdvertisingIdCallback callback) {
        MRGSLog.function();
        final IdClient client = AdvertisingIdClientWrapper.getClient();

        String cachedId = client.getId();
        if (MRGSStringUtils.isNotEmpty(cachedId)) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(cachedId);
                }
            });
            return;
        }

        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String advId = client.getInfo(context).getId();
                    // A null or empty ID is reported as success with an empty string, not as a
                    // failure.
                    if(!MRGSStringUtils.isNotEmpty(advId)) {
                        advId = "";
                    }

                    // Copied into a final local because the inner Runnable cannot capture advId,
                    // which is reassigned above.
                    final String resolvedId = advId;
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(resolvedId);
                        }
                    });
                } catch (final NoClassDefFoundError nf) {
                    // A missing class is handed to the callback as a ClassNotFoundException that
                    // keeps the error's message and cause.
                    Log.v("MRGSDevice", "#getAdvertisingId failed, cause: " + nf.getMessage());
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new ClassNotFoundException(nf.getMessage(), nf.getCause()));
                        }
                    });
                } catch (final Exception e) {
                    // Any other exception reaches the callback unchanged.
                    Log.v("MRGSDevice", "#getAdvertisingId, fail to retrieve advertising ID: " + e.getMessage());
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    @Nullable
    /*package*/ final Context getContext() {
        // Single context source for every lookup here; GoogleAdvertisingIdTask also uses it.
        return MRGService.getAppContext();
    }

    @NonNull
    private String getDeviceIdOrUUID() {
        MRGSLog.function();

        OpenUDID openUDID = OpenUDID.getInstance();
        // Delegates to OpenUDID's default generator with the shared context; its value fills the
        // udid entry of getSendDictionary.
        return openUDID.generateDeviceIdDefault(getContext());
    }

    @Nullable
    private DisplayMetrics getDisplayMetrics() {
        // Cached only once a non-null context yields metrics; a failure is logged and null
        // returned, so callers test for null before reading fields.
        if (_displayMetrics == null) {
            try {
                Context context = getContext();
                if (context != null) {
                    Context appContext = context.getApplicationContext();
                    if (appContext != null) {
                        _displayMetrics = appContext.getResources().getDisplayMetrics();
                    }
                }
            } catch (Throwable t) {
                Log.e("MRGSDevice", "getDisplayMetrics exception " + t.getMessage(), t);
            }
        }

        return _displayMetrics;
    }

    /**
     * Returns 0 when no network is connected, 1 when only slow ones are, and 2 when at least one
     * connected network is Wi-Fi or Ethernet; for example, mobile plus Wi-Fi gives 2 and mobile
     * alone gives 1.
     */
    private int isConnected(@NonNull Context context){
        ConnectivityManager connService = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] network = connService.getAllNetworks();
        boolean connected = false;
        boolean fast = false;

        for (Network network1 : network) {
            NetworkInfo networkInfo = connService.getNetworkInfo(network1);
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
                // any fast connected network makes it fast, whatever the order
                fast = fast || isFastInternet(networkInfo.getType());
            }
        }

        if (!connected) {
            return 0;
        } else {
            return fast ? 2 : 1;
        }
    }

    @Override
    public String getAndroidId() {
        MRGSLog.function();

        // Read once from secure settings; a null value is stored as an empty string so it is not
        // read again.
        if (_androidId == null) {
            _androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (_androidId == null) {
                _androidId = "";
            }
        }

        return _androidId;
    }

    @Override
    public int getApplicationHeight() {
        MRGSLog.function();

        // getDisplayMetrics is called twice here, but after the first success both calls return
        // the same cached object.
        if ((applicationHeight == 0) && (getDisplayMetrics() != null)) {
            applicationHeight = getDisplayMetrics().heightPixels;
        }

        return applicationHeight;
    }

    @Override
    public int getApplicationWidth() {
        MRGSLog.function();

        if ((applicationWidth == 0) && (getDisplayMetrics() != null)) {
            applicationWidth = getDisplayMetrics().widthPixels;
        }

        return applicationWidth;
    }

    @NonNull
    @Override
    public String getBuildSerial() {
        MRGSLog.function();
        // Returned directly from the platform's static field, so no caching is needed.
        return Build.SERIAL;
    }

    @Override
    public String getCarrier() {
        MRGSLog.function();

        // Read once; if the telephony lookup throws or returns null, an empty string is cached and
        // the lookup is not retried.
        if (_carrier == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

                _carrier = telephonyManager.getSimOperatorName();

            } catch (Throwable ex) {
                Log.e("MRGSDevice::getCarrier", "Throwable " + ex.getMessage(), ex);
            }

            if (_carrier == null) {
                _carrier = "";
            }
        }

        return _carrier;
    }

    @Override
    public String getCountry() {
        MRGSLog.function();

        // Falls back in order from network country ISO to SIM country ISO to the default locale's
        // country; the result is upper-cased, so us becomes US, and an empty string is returned
        // when all three are empty.
        String countryName = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                countryName = telephonyManager.getNetworkCountryIso();
                if (countryName == null || countryName.length() < 1) {
                    countryName = telephonyManager.getSimCountryIso();
                }
            }
        } catch (Throwable e) {
            Log.e("MRGSDevice::getCountry", "Throwable " + e.getMessage(), e);
        }

        if ((countryName == null || countryName.length() < 1) && Locale.getDefault() != null) {
            countryName = Locale.getDefault().getCountry();
        }

        return (countryName != null) ? countryName.toUpperCase() : "";
    }

    @Override
    public void getGeoIpInfo(@NonNull BiConsumer callback) {
        MRGSLog.function();

        // Fails fast on a null callback before handing the request to the shared GeoIpInfoFetcher.
        Preconditions.checkNotNull(callback, "callback cannot be null");

        GeoIpInfoFetcher.getInstance().requestGeoIpInfo(callback);
    }

    @Override
    public void getGoogleAccountAsync(final Activity activity, final MRGSGoogleAccountListener listener) {
        MRGSLog.function();

        // Request code that picks this chooser's result out of all activity results the service
        // listener sees.
        final int REQUEST_PICK_ACCOUNT = 10012;

        final InternalMrgService service = (InternalMrgService)MRGService.getInstance();
        // The listener is registered before the chooser starts, so the result cannot arrive
        // unobserved; it removes itself as soon as the matching request code is seen.
        service.addActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_PICK_ACCOUNT) {
                    service.removeActivityResultListener(this);

                    // RESULT_OK with data passes the chosen account name and a cancel passes an
                    // empty string; any other result code, or OK without data, produces no
                    // callback.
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

        // Account chooser limited to accounts of type com.google, with no account preselected.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
        activity.startActivityForResult(intent, REQUEST_PICK_ACCOUNT);
    }

    @NonNull
    @Override
    public String getHwMemoryMax() {
        MRGSLog.function();

        // At most one background read runs at a time; until it completes, this call and any
        // overlapping ones return the current value, which is null on first use.
        if ((_memoryMax == null) && !_memoryMaxRunning) {
            _memoryMaxRunning = true;

            Threads.executeInBackground(new Runnable() {
                @Override
                public void run() {
                    long total = 0;
                    long free = 0;

                    RandomAccessFile reader = null;

                    try {
                        // Parses the number from each of the first four lines of /proc/meminfo, in
                        // kB; a line reading MemTotal: 3906484 kB gives 3906484.
                        reader = new RandomAccessFile("/proc/meminfo", "r");
                        long[] sizes = new long[4];

                        for (int i = 0; i < sizes.length; i++) {
                            sizes[i] = Long.parseLong(reader.readLine().split(":")[1].replace("kB", "").trim());
                        }

                        // Converts kB to MB by integer division, so 3906484 / 1024 = 3814; the
                        // first line is the total and the next three are summed as free memory.
                        total = sizes[0] / 1024;
                        free = (sizes[1] + sizes[2] + sizes[3]) / 1024;
                        // The logged rate is the used share in percent; total 3814 and free 1907
                        // give 50.
                        MRGSLog.d("total " + total + " free " + free + " rate " + (int)(((float)(total - free) / (float)total) * 100.0f));
                    } catch (Exception ex) {
                        Log.e("MRGService", ex.getMessage(), ex);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ex) {
                                Log.e("MRGService", ex.getMessage(), ex);
                            }
                        }

                        // Set in finally, so a failed read caches "0" and no later call retries.
                        _memoryMax = "" + total;
                        _memoryMaxRunning = false;
                    }
                }
            });
        }

        return _memoryMax;
    }

    /**
     * Clears the cached usage and recomputes it on a background thread; a getHwMemoryUse call made
     * before that finishes computes the value itself.
     */
    public void updateHwMemoryUse() {
        _memoryUse = null;
        Threads.executeInBackground(() -> getHwMemoryUse());
    }

    @Override
    public String getHwMemoryUse() {
        MRGSLog.function();

        // Cached until updateHwMemoryUse clears it; without an ActivityManager the value is cached
        // as "0".
        if (_memoryUse == null) {
            ActivityManager activityManager = null;
            
            if (getContext() != null) {
                activityManager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
            }

            if (activityManager == null) {
                _memoryUse = "0";
            } else {
                int rssmemory = 0;
                // Asks only about this process's PID; the loop keeps the last entry's total PSS,
                // converted from kB to MB, so 204800 becomes 200.
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memoryInfo != null) {
                    for (Debug.MemoryInfo memInfo : memoryInfo) {
                        rssmemory = memInfo.getTotalPss() / 1024;
                    }
                }

                _memoryUse = "" + rssmemory;
            }
        }

        return _memoryUse;
    }

    @NonNull
    @Override
    public String getLanguage() {
        MRGSLog.function();
        // Read from the default locale on every call, so a later locale change shows up.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getMacAddressWiFi() {
        MRGSLog.function();

        // Any exception, including a null connection info or MAC, returns an empty string without
        // caching, so the next call tries again.
        try {
            if (_macAddress == null) {
                WifiManager wifiManager = null;

                try {
                    wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                } catch (Exception ex) {
                    wifiManager = null;
                }

                if (wifiManager == null) {
                    return "";
                }

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Upper-cased before caching, so later calls return the same form.
                _macAddress = wifiInfo.getMacAddress().toUpperCase();
            }
        } catch (Exception ex) {
            return "";
        }

        return _macAddress;
    }

    @Override
    public String getMacAddressWiFiMD5() {
        MRGSLog.function();

        // Hashes whatever getMacAddressWiFi returns, including an empty string, and caches the
        // hash; the inner return yields the same value as the final one.
        if (_macAddressMD5 == null) {
            String mac = getMacAddressWiFi();
            if (mac != null) {
                _macAddressMD5 = MRGS.md5(mac);
                return _macAddressMD5;
            }
        }

        return _macAddressMD5;
    }

    @NonNull
    @Override
    public String getModel() {
        MRGSLog.function();

        if (_model == null) {
            // Manufacturer and model joined with a space; getName returns the same string.
            _model = Build.MANUFACTURER + " " + Build.MODEL;
        }

        return _model;
    }

    @NonNull
    @Override
    public String getName() {
        MRGSLog.function();
        return getModel();
    }

    @Override
    public void getOpenUDID(final CallbackOpenUDID callback) {
        MRGSLog.function();
        Log.d("MRGSDevice", "getOpenUDID, called with callback = [" + callback + "]");

        // A cached ID is returned synchronously on the caller's thread; otherwise the callback
        // runs when OpenUDID delivers a value.
        if(_openUDID != null) {
            Log.d("MRGSDevice", "getOpenUDID, return cached result: " + _openUDID);
            callback.result(_openUDID);
            return;
        }

        final Context ctx = MRGService.getAppContext();

        // Without an application context the callback receives null and nothing is cached.
        if(ctx == null) {
            Log.e("MRGSDevice", "Could getOpenUDID because context is null");
            callback.result(null);
            return;
        }

        OpenUDID.getInstance().retrieveOpenUDID(ctx, new Consumer<String>() {
            @Override
            public void accept(String s) {
                // Cached before the callback runs, so later calls take the fast path.
                _openUDID = s;
                callback.result(s);
            }
        });
    }

    @NonNull
    @Override
    public String getPlatform() {
        MRGSLog.function();
        return DEFAULT_SYSTEM_NAME;
    }

    @Override
    public int getReachability() {
        MRGSLog.function();

        // Recomputed on every call; see isConnected for the meaning of 0, 1 and 2.
        return isConnected(getContext());
    }

    @Override
    public float getScreenDpiX() {
        MRGSLog.function();

        // Same 0-as-unset caching as the application size.
        if ((screenDpiX == 0) && (getDisplayMetrics() != null)) {
            screenDpiX = getDisplayMetrics().xdpi;
        }

        return screenDpiX;
    }

    @Override
    public float getScreenDpiY() {
        MRGSLog.function();

        if ((screenDpiY == 0) && (getDisplayMetrics() != null)) {
            screenDpiY = getDisplayMetrics().ydpi;
        }

        return screenDpiY;
    }

    @Override
    public int getScreenHeight() {
        MRGSLog.function();
        // Screen size reuses the application size from the display metrics, so both report the
        // same numbers.
        return getApplicationHeight();
    }

    @Override
    public float getScreenScaleDensity() {
        MRGSLog.function();

        if ((screenScaledDensity == 0) && (getDisplayMetrics() != null)) {
            screenScaledDensity = getDisplayMetrics().scaledDensity;
        }

        return screenScaledDensity;
    }

    @Override
    public int getScreenWidth() {
        MRGSLog.function();
        return getApplicationWidth();
    }

    @Override
    public void getSendDictionary(@NonNull final Callback callback) {
        MRGSLog.function();
        // The map is built only after the OpenUDID is known, on whichever thread getOpenUDID
        // invokes this callback.
        getOpenUDID(new CallbackOpenUDID() {
            @Override
            public void result(@Nullable String openUdid) {
                MRGSMap requestEnv = new MRGSMap();

                requestEnv.addObject("openUDID", openUdid);

                requestEnv.addObject("udid", getDeviceIdOrUUID());

                // Advertising and vendor IDs are added only when already present, so these keys
                // may be missing from the map.
                if (DeviceUtils.hasAdvertisingId())
                    requestEnv.addObject("advertisingIdentifier", DeviceUtils.getAdvertisingId());

                if (DeviceUtils.hasVendorId())
                    requestEnv.addObject("identifierForVendor", DeviceUtils.getVendorId());

                requestEnv.addObject("language", getLanguage());
                requestEnv.addObject("country", getCountry());
                requestEnv.addObject("systemVersion", getSystemVersion());
                requestEnv.addObject("name", getName());
                requestEnv.addObject("model", getModel());
                requestEnv.addObject("localizedModel", getModel());
                requestEnv.addObject("systemName", getSystemName());

                // Total memory may still be unresolved on early calls, because getHwMemoryMax
                // reads it in the background.
                requestEnv.addObject("memoryMax", getHwMemoryMax());
                requestEnv.addObject("memoryUse", getHwMemoryUse());

                requestEnv.addObject("screenWidth", getScreenWidth());
                requestEnv.addObject("screenHeight", getScreenHeight());
                requestEnv.addObject("applicationWidth", getApplicationWidth());
                requestEnv.addObject("applicationHeight", getApplicationHeight());
                // Scale is a fixed 1; density is reported separately under scaleDensity.
                requestEnv.addObject("screenScale", 1);

                requestEnv.addObject("scaleDensity", getScreenScaleDensity());

                requestEnv.addObject("screenDpiX", getScreenDpiX());
                requestEnv.addObject("screenDpiY", getScreenDpiY());

                requestEnv.addObject("currentTime", MRGS.timeUnix());

                requestEnv.addObject("timeZone", getTimeZone());
                requestEnv.addObject("platform", getPlatform());
                requestEnv.addObject("reachability", getReachability());
                requestEnv.addObject("carrier", getCarrier());

                // testDevice is added only for test devices and is never sent as 0.
                if (DeviceUtils.isTestDevice()) {
                    requestEnv.addObject("testDevice", 1);
                }

                // Root status as "1" or "0"; the first call on this instance reports "0" while the
                // background check runs.
                requestEnv.addObject("jailbreak", (isRooted() ? "1" : "0"));

                callback.callback(requestEnv);
            }
        });
    }

    @Override
    public int getStatusBarHeight() {
        MRGSLog.function();
        // Estimate of 25 dp converted to pixels and rounded up, so density 2.625 gives
        // ceil(65.625) = 66; 0 when metrics are unavailable.
        return (int) (getDisplayMetrics() != null ? Math.ceil(25 * getDisplayMetrics().density) : 0);
    }

    @NonNull
    @Override
    public String getSystemName() {
        MRGSLog.function();
        return DEFAULT_SYSTEM_NAME;
    }

    @NonNull
    @Override
    public String getSystemVersion() {
        MRGSLog.function();
        return Build.VERSION.RELEASE;
    }

    @NonNull
    @Override
    public String getTimeZone() {
        MRGSLog.function();


        // Offset for the current instant, so any daylight-saving shift is included.
        int gmtOffset = TimeZone.getDefault().getOffset(new Date().getTime());
        // An offset of -12600000 ms is -210 minutes; abs then gives hours 3 and minutes 30, and
        // the sign comes from minutes, giving -0330. Zero offset gives +0000.
        int minutes = gmtOffset / 1000 / 60;
        int hours = Math.abs(minutes / 60);
        int mins = Math.abs(minutes % 60);

        // +0300

        return String.format(Locale.ENGLISH, "%s%02d%02d", (minutes >= 0 ? "+" : "-"), hours, mins);
    }

    /**
     * Same flow as the asynchronous advertising ID lookup, except that a fetched null or empty ID
     * is passed to onSuccess as is.
     */
    @Override
    public void getVendorId(@NonNull final Context context, @NonNull final OnVendorIdCallback callback) {
        MRGSLog.function();
        final IdClient client = VendorIdClientWrapper.getClient();

        final String cachedId = client.getId();
        if (MRGSStringUtils.isNotEmpty(cachedId)) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(cachedId);
                }
            });
            return;
        }

        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final String vendorId = client.getInfo(context).getId();

                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(vendorId);
                        }
                    });
                } catch (final NoClassDefFoundError nf) {
                    Log.v("MRGSDevice", "getVendorId failed, cause: " + nf.getMessage());
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new ClassNotFoundException(nf.getMessage(), nf.getCause()));
                        }
                    });
                } catch (final Exception e) {
                    Log.v("MRGSDevice", "getVendorId, fail to retrieve vendor ID: " + e.getMessage());
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean hasVendorId() {
        MRGSLog.function();
        // Reports only whether the vendor client already holds an ID; no fetch is started.
        return VendorIdClientWrapper.getClient().hasId();
    }

    @Override
    public boolean isAdvertisingIdSet() {
        MRGSLog.function();
        // Reports only whether the advertising client already holds an ID; no fetch is started.
        return AdvertisingIdClientWrapper.getClient().hasId();
    }

    @Override
    public boolean isRooted() {
        MRGSLog.function();
    
        // The first call stores false and starts the check, so it returns false; later calls
        // return true once the check finds su.
        if (_isRooted == null) {
            _isRooted = false;
            Threads.executeInBackground(new Runnable() {
                @Override
                public void run() {
                    // Checks in order for Superuser.apk, then su in any PATH directory, then su in
                    // a fixed list of directories; the first hit sets true and stops.
                    if (new File("/system/app/Superuser.apk").exists()) {
                        _isRooted = true;
                        return;
                    }
            
                    // check if su is in the $PATH
                    String pathEnviroment = System.getenv("PATH");
                    // The fixed-directory check runs only when PATH is set.
                    if (pathEnviroment != null) {
                        String[] pathEnvs = pathEnviroment.split(":");
                        if (isSuExists(pathEnvs)) {
                            _isRooted = true;
                            return;
                        }
                
                        String[] paths = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
                            "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
                
                        if (isSuExists(paths)) {
                            _isRooted = true;
                            return;
                        }
                    }
        
        
                }
            });
        }
        
        return _isRooted;
    }

    @Override
    public void openApplicationDetailsSettings(@NonNull final Context context) {
        MRGSLog.function();

        // Opens this app's system settings page; NEW_TASK lets the call start from a non-Activity
        // context, and the data URI has the form package:<package name>.
        final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        i.setData(uri);
        context.startActivity(i);
    }

    @Override
    @AnyThread
    public void retrieveGoogleAdvertisingId(@NonNull final AdvertisingIdCallback callback) {
        MRGSLog.function();

        // Once GoogleAdvertisingIdTask has stored a non-null ID it is reused without a fetch;
        // otherwise each call starts its own task on a background thread.
        if (hasGoogleAdvertisingId) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(googleAdvertisingId);
                }
            });
        } else {
            Threads.executeInBackground(new GoogleAdvertisingIdTask(this, callback));
        }
    }
}
