/*
 * Tracks the host app's identity and session timing, and sends "applicationRun" and
 * "applicationExit" requests through MRGSTransferManager. startSession stamps _currentSession and
 * may rotate the session id. It then asynchronously gets the device dictionary and posts it with
 * the app dictionary. endSession adds the seconds elapsed since _currentSession to the totals kept
 * in user defaults and posts them. registerApplication writes register and login times into an
 * encoded app-info map under serviceAppKey, which getInstallTime and isEffectiveRegistration read
 * back. share launches a proxy activity and reports through one callback, shared with a static
 * receiver field and guarded by a volatile flag.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSShareOptions;
import games.my.mrgs.MRGSShareResult;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.diagnostics.CoreDiagnostic;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.utils.Preconditions;
import games.my.mrgs.internal.utils.ShareUtils;
import games.my.mrgs.utils.MRGSStringUtils;
import app.util.Threads;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.Date;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MRGSApplicationImpl extends MRGSApplication {

    // MARK - app info keys
    private static final String bundleIdentifierKey = "applicationBundleIdentifier";
    /**
     * Keys inside the encoded app-info map; their values are Unix seconds taken from MRGS.timeUnix
     * and read back with an Integer cast.
     */
    private static final String loginTimeKey = "applicationLoginTime";
    private static final String registerTimeKey = "applicationRegisterTime";

    /**
     * Plain user-defaults keys: seconds played today, seconds played overall, and the MRGS.day()
     * value recorded when the daily counter was last reset.
     */
    private static final String todaySessionKey = "todaySessionKey";
    private static final String allSessionKey = "allSessionKey";
    private static final String currentDayKey = "currentDayKey";
    /**
     * Persisted once isEffectiveRegistration returns true, so every later call returns false.
     */
    private static final String effectiveRegAlreadyGiven = "effectiveRegAlreadyGiven";

    /**
     * User-defaults key whose value is the Base64 text of the encoded app-info archive.
     */
    private static final String serviceAppKey = "MRGServiceApplication";

    // MARK - variables
    private String appId;
    private String appSecret;
    private String applicationLabel;
    private String applicationVersionCode;
    private String applicationVersionName;
    private String packageName;
    /**
     * Stays empty until startSession generates an id.
     */
    private String sessionId = "";
    /**
     * Unix second at which the current session started; endSession, dateChange and
     * getTotalSessionTime measure elapsed time from it.
     */
    private int _currentSession = 0;
    /**
     * Set only by markAsUpdated; when true, getDictionary adds registrationDate (seconds) under
     * "updated".
     */
    private boolean markedAsUpdated = false;
    private long registrationDate = 0L;
    private int _allSessions = 0;
    /**
     * Unix second of the last endSession; it starts at 0, so the first startSession always passes
     * the 300-second check and gets a new session id.
     */
    private int _logoutTime = 0;

    // MARK - share variables
    private volatile boolean isShareDialogRunning = false;

    // MARK - overrides

    @Override
    public void share(@NonNull Context context, @NonNull MRGSShareOptions shareOptions) {
        // With a null completion the outcome is only logged.
        share(context, shareOptions, null);
    }

    @Override
    public void share(@NonNull Context context,
                      @NonNull MRGSShareOptions shareOptions,
                      @Nullable BiConsumer<MRGSShareResult, MRGSError> completion) {
        MRGSLog.function();

        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(shareOptions, "MRGSShareOptions cannot be null.");

        // The three early exits report codes -1, -2 and -3 on the main thread, and none of them
        // touches isShareDialogRunning.
        if (isShareDialogRunning) {
            MRGSLog.d("MRGSApplication#share failed, cause: Share dialog is running.");
            if (completion != null) {
                final ShareResultImpl result =
                        new ShareResultImpl(MRGSShareResult.Status.NOT_SHARED, null);
                final MRGSError error = new MRGSError(-1, "Share dialog is running.");
                Threads.runOnMainThread(() -> completion.accept(result, error));
            }
            return;
        }

        if (ShareUtils.isShareConfigEmpty(shareOptions)) {
            MRGSLog.d("MRGSApplication#share failed, cause: MRGSShareOptions doesn't have any data.");
            if (completion != null) {
                final ShareResultImpl result =
                        new ShareResultImpl(MRGSShareResult.Status.NOT_SHARED, null);
                final MRGSError error = new MRGSError(-2, "MRGSShareOptions doesn't have any data.");
                Threads.runOnMainThread(() -> completion.accept(result, error));
            }
            return;
        }

        // A FileProvider authority is required only when files are attached; text-only shares skip
        // this lookup.
        if (shareOptions.getFiles().size() > 0 &&
                ShareUtils.getFileProviderAuthority(context) == null) {
            MRGSLog.d("MRGSApplication#share failed, cause: Couldn't find FileProvider.");
            if (completion != null) {
                final ShareResultImpl result =
                        new ShareResultImpl(MRGSShareResult.Status.NOT_SHARED, null);
                final MRGSError error = new MRGSError(-3,
                        "Couldn't find FileProvider in manifest.");
                Threads.runOnMainThread(() -> completion.accept(result, error));
            }
            return;
        }

        // Set before the callback is built and the activity starts, so a second call arriving
        // meanwhile is rejected.
        isShareDialogRunning = true;

        // One callback object is both stored in the static
        // MRGSShareBroadcastReceiver.resultListener and used by the ResultReceiver below, so
        // either reporting path ends in the same cleanup.
        final BiConsumer<MRGSShareResult, MRGSError> resultConsumer =
                MRGSShareBroadcastReceiver.resultListener =
                        new ShareResultCallback() {
                            @Override
                            public void onResult(MRGSShareResult result, MRGSError error) {
                                // Cleared before completion runs, so the completion can start
                                // another share without hitting the -1 path.
                                isShareDialogRunning = false;
                                MRGSShareBroadcastReceiver.resultListener = null;

                                MRGSLog.d("MRGSApplication#share result: result - " + result +
                                        ", error: " + error);

                                if (completion != null) {
                                    completion.accept(result, error);
                                }
                            }
                        };

        final ResultReceiver shareStatusResultReceiver =
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // The Handler on the main looper makes this run on the main thread;
                        // Activity.RESULT_OK maps to SHARED and any other code, including cancel,
                        // maps to NOT_SHARED.
                        MRGSShareResult.Status status =
                                (resultCode == Activity.RESULT_OK) ?
                                        MRGSShareResult.Status.SHARED :
                                        MRGSShareResult.Status.NOT_SHARED;
                        final ShareResultImpl result = new ShareResultImpl(status, null);
                        resultConsumer.accept(result, null);
                    }
                };

        MRGSShareActivityProxy.start(context, shareOptions, shareStatusResultReceiver);
    }

    private void generateNewSessionId() {
        sessionId = MRGS.generateUniqueIdNew();
        MRGSLog.d("generateNewSessionId: " + getSessionId());
    }

    /**
     * getDictionary builds a new map on each call, so removing version and build here leaves the
     * cached fields and later dictionaries unchanged.
     */
    private MRGSMap getSendDictionary() {
        MRGSMap application = getDictionary();
        application.remove("applicationVersion");
        application.remove("applicationBuild");
        return application;
    }

    @Nullable
    private MRGSMap loadAppInfo(String string) {
        // Reverses saveAppInfo in the opposite order: Base64 decode with flags 0, MRGS.decode with
        // the KeyTable key bytes, then archive decode. Any result that is not an MRGSMap becomes
        // null.
        Object unarchiveObj = MRGSArchive
                .decodeBytes(
                        MRGS.decode(android.util.Base64.decode(string, 0),
                                KeyTable.xorToString(KeyTable.keyFour)
                                        .getBytes()));

        return (unarchiveObj instanceof MRGSMap) ? ((MRGSMap) unarchiveObj) : null;
    }

    private void saveAppInfo(MRGSMap appInfo) {
        // Archive encode, then MRGS.encode with the same key bytes, then Base64; loadAppInfo must
        // undo these steps in reverse order.
        final byte[] preBase64 = MRGSArchive.fromObject(appInfo).encode();
        final byte[] encodeData = MRGS.encode(preBase64,
                KeyTable.xorToString(KeyTable.keyFour)
                        .getBytes());
        final String base64Enc = android.util.Base64.encodeToString(encodeData, 0);
        MRGS.setUserDefaults(serviceAppKey, base64Enc);
    }

    /**
     * Double-checked day rollover: the outer check avoids locking on the same day, and the inner
     * one stops two threads both folding time in. Example: _currentSession 1000, now 4600 gives
     * delta 3600, so a stored total of 500 becomes 4100. A delta above 86400, or a negative one,
     * adds 0. The method then restarts _currentSession at now and zeroes the daily counter.
     */
    public void dateChange() {
        if (MRGS.getUserDefaults(currentDayKey, 0) != MRGS.day()) {
            synchronized (this) {
                if (MRGS.getUserDefaults(currentDayKey, 0) != MRGS.day()) {
                    float deltaTime = MRGS.timeUnix() - this._currentSession;

                    final float sessionDuration =
                            deltaTime > 86400.0f || deltaTime < 0.0f ? 0.0f : deltaTime;

                    this._allSessions =
                            MRGS.getUserDefaults(allSessionKey, 0) + (int) sessionDuration;

                    this._currentSession = MRGS.timeUnix();
                    MRGS.setUserDefaults(todaySessionKey, 0);
                    MRGS.setUserDefaults(allSessionKey, this._allSessions);
                    MRGS.setUserDefaults(currentDayKey, MRGS.day());
                }
            }
        }
    }

    /**
     * Unlike dateChange, the delta is not clamped. Example: session start 1000, now 1600 gives
     * 600, so stored totals of 2000 overall and 300 today become 2600 and 900. _logoutTime is also
     * set here, which later decides whether startSession keeps the session id.
     */
    public void endSession() {
        final int timeUnix = MRGS.timeUnix();
        final int deltaTime = timeUnix - this._currentSession;
        this._logoutTime = timeUnix;

        this._allSessions = MRGS.getUserDefaults(allSessionKey, 0) + deltaTime;
        final int todaySessionTime = MRGS.getUserDefaults(todaySessionKey, 0) + deltaTime;

        MRGS.setUserDefaults(allSessionKey, this._allSessions);
        MRGS.setUserDefaults(todaySessionKey, todaySessionTime);

        MRGSMap mTransfer = new MRGSMap();

        // The GET part carries only the action name; the POST part carries the session, overall
        // and daily counters plus the app dictionary.
        MRGSMap mURL = new MRGSMap("action", "applicationExit");
        mTransfer.put("GET", mURL);

        MRGSMap mPOST = new MRGSMap();
        mPOST.addObject("session", deltaTime);
        mPOST.addObject("allSession", this._allSessions);
        mPOST.addObject("todaySession", todaySessionTime);

        MRGSMap mApplication = getSendDictionary();
        mPOST.addObject("application", mApplication);
        mTransfer.put("POST", mPOST);

        MRGSTransferManager.processRequest(mTransfer);
    }

    @Override
    public String getAppId() {
        // Returns "" until setAppId supplies a value.
        return appId == null ? "" : appId;
    }

    @Override
    @NonNull
    public String getAppSecret() {
        return appSecret == null ? "" : appSecret;
    }

    @Override
    @Nullable
    public String getApplicationBuild() {
        // The version code is cached as a string after the first successful lookup. If there is no
        // context or package manager, or the lookup throws, the field stays null and the next call
        // tries again.
        if (applicationVersionCode == null) {
            try {
                final Context context = MRGService.getAppContext();
                if (context != null) {
                    final PackageManager pacMgr = context.getPackageManager();
                    if (pacMgr != null) {
                        final PackageInfo info =
                                pacMgr.getPackageInfo(context.getPackageName(), 0);
                        applicationVersionCode = "" + info.versionCode;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                applicationVersionCode = null;
            } catch (Throwable e) {
                Log.e("MRGSApplication", "getApplicationBuild " + e.getMessage(), e);
            }
        }
        return applicationVersionCode;
    }

    @Override
    @NonNull
    public String getApplicationBundleName() {
        // A non-empty label is cached. The method returns "" when MRGService has no context or
        // when the label lookup throws.
        if (MRGSStringUtils.isNotEmpty(applicationLabel)) {
            return applicationLabel;
        }

        final Context context = MRGService.getAppContext();
        if (context == null) {
            MRGSLog.d("Context is null, looks like MRGService wasn't initialised.");
            return "";
        }

        try {
            PackageManager pacMgr = context.getPackageManager();
            if (pacMgr != null) {
                applicationLabel = pacMgr
                        .getApplicationLabel(pacMgr.getApplicationInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA))
                        .toString();
            }
        } catch (Throwable e) {
            MRGSLog.error("Exception on getApplicationBundleName - " + e.getMessage(), e);
        }

        return (applicationLabel != null ? applicationLabel : "");
    }

    @Override
    @Nullable
    public String getApplicationVersion() {
        // Same lazy, retrying cache as getApplicationBuild, but for versionName.
        if (applicationVersionName == null) {
            try {
                final Context context = MRGService.getAppContext();
                if (context != null) {
                    String packageName = context.getPackageName();
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        PackageInfo info = pm.getPackageInfo(packageName, 0);
                        applicationVersionName = info.versionName;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                applicationVersionName = null;
            } catch (Throwable e) {
                MRGSLog.error("Exception on getApplicationVersion - " + e.getMessage(), e);
            }
        }
        return applicationVersionName;
    }

    @Override
    @NonNull
    public MRGSMap getDictionary() {
        // Each entry appears only when its lookup yields a value. The getters fill their fields,
        // which are then read directly, and the bundle name is written under two keys.
        final MRGSMap map = new MRGSMap();
        if (getPackageName() != null) {
            map.put("applicationBundleIdentifier", packageName);
        }

        final String applicationBundleName = getApplicationBundleName();
        if (MRGSStringUtils.isNotEmpty(applicationBundleName)) {
            map.put("applicationBundleName", applicationBundleName);
            map.put("applicationBundleDisplayName", applicationBundleName);
        }
        if (getApplicationVersion() != null) {
            map.put("applicationVersion", applicationVersionName);
        }
        if (getApplicationBuild() != null) {
            map.put("applicationBuild", applicationVersionCode);
        }
        if (markedAsUpdated) {
            map.put("updated", registrationDate);
        }
        return map;
    }

    @Override
    public long getInstallTime() {
        // Converts the stored register time from seconds to milliseconds; e.g. 1600000000 becomes
        // 1600000000000. A NullPointerException from a null map or a missing entry yields -1.
        final String settings = MRGS.getUserDefaults(serviceAppKey, null);
        final int value;
        try {
            value = (Integer) loadAppInfo(settings).get(registerTimeKey);
        } catch (NullPointerException e) {
            return -1;
        }
        return value * 1000L;
    }

    @Override
    public int getLauncherIconId(@NonNull Context context) {
        // Returns the manifest icon resource id, or 0 when the package cannot be found.
        final PackageManager pm = context.getPackageManager();
        final String packageName = context.getPackageName();
        try {
            final ApplicationInfo appInfo =
                    pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    @Nullable
    public String getPackageName() {
        // Cached after the first success. With no app context the thrown exception is logged and
        // null is returned.
        if (packageName == null) {
            try {
                final Context context = MRGService.getAppContext();
                packageName = context.getPackageName();
            } catch (Throwable e) {
                MRGSLog.error("getPackageName", e);
            }
        }
        return packageName;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public int getTotalSessionTime() {
        // Adds the live elapsed time to the stored total without writing it back.
        return MRGS.getUserDefaults(allSessionKey, 0) + (MRGS.timeUnix() - _currentSession);
    }

    public boolean isEffectiveRegistration() {
        // Returns false when no decodable app-info map is stored or the flag is already set.
        // Example: install 0 and login 100000 lie within the window, so the result is true and the
        // flag is saved; login 50000 gives false.
        final String settings = MRGS.getUserDefaults(serviceAppKey, null);
        final MRGSMap loadAppInfo = loadAppInfo(settings);
        if (loadAppInfo == null) {
            return false;
        }

        final boolean effectiveRegAlreadyGiven =
                MRGS.getUserDefaults(MRGSApplicationImpl.effectiveRegAlreadyGiven, false);
        if (effectiveRegAlreadyGiven) {
            return false;
        }

        final int logintime = (Integer) loadAppInfo.get(loginTimeKey);
        final int installtime = (Integer) loadAppInfo.get(registerTimeKey);

        // effective when the last login is between one and eight days after install
        final boolean result =
                installtime + 86400 <= logintime &&
                        logintime <= installtime + 691200;
        if (result) {
            MRGS.setUserDefaults(MRGSApplicationImpl.effectiveRegAlreadyGiven, true);
        }
        return result;
    }

    @Override
    public void markAsUpdated(Date updDate) {
        this.markedAsUpdated = true;
        // Converts milliseconds to Unix seconds; a null date stores 0.
        this.registrationDate = (updDate != null ? updDate.getTime() / 1000 : 0);
    }

    /**
     * Synchronized so that concurrent calls cannot both create the map. Returns true only when
     * nothing was stored, and then records the bundle id plus equal register and login times.
     * Otherwise it refreshes only the login time, and only if the stored data decodes.
     */
    public synchronized boolean registerApplication() {
        final int timeUnix = MRGS.timeUnix();
        final String settings = MRGS.getUserDefaults(serviceAppKey, null);
        if (settings != null) {
            final MRGSMap appInfo = loadAppInfo(settings);
            if (appInfo != null) {
                appInfo.addObject(loginTimeKey, timeUnix);
                saveAppInfo(appInfo);
            }
            return false;
        }
        MRGSMap appInfo = new MRGSMap();
        appInfo.addObject(bundleIdentifierKey, getPackageName());
        appInfo.addObject(registerTimeKey, timeUnix);
        appInfo.addObject(loginTimeKey, timeUnix);

        saveAppInfo(appInfo);
        return true;
    }

    // MARK - customs

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void startSession() {
        final CoreDiagnostic diagnostics = SelfDiagnostics.core;
        diagnostics.onApplicationRunCalled();

        final int timeUnix = MRGS.timeUnix();
        this._currentSession = timeUnix;
        // Example: last logout at 1000 and start at 1200 gives 200, so the id is kept; a start at
        // 1400 gives 400, so a new id is made.
        if (timeUnix - this._logoutTime >= 300) {
            generateNewSessionId();
        }

        // Only resets the daily counter for a new day; unlike dateChange, it does not fold elapsed
        // time into the overall total.
        if (MRGS.getUserDefaults(currentDayKey, 0) != MRGS.day()) {
            MRGS.setUserDefaults(todaySessionKey, 0);
            MRGS.setUserDefaults(currentDayKey, MRGS.day());
        }

        diagnostics.onApplicationRunWithDeviceIdCalled();
        // getInstallTime returns -1 when no register time is stored, so this captures first-launch
        // state before the asynchronous device callback runs.
        final boolean isFirstLaunch = getInstallTime() <= 0;

        final MRGSDevice.Callback devCallback = new MRGSDevice.Callback() {
            @Override
            public void callback(Object object) {
                // Non-map results are ignored, so no request is sent. The device map itself
                // becomes the POST body, with the app dictionary added under "application".
                if (object instanceof MRGSMap) {
                    MRGSMap mTransfer = new MRGSMap();

                    MRGSMap mURL = new MRGSMap("action", "applicationRun");
                    mTransfer.put("GET", mURL);

                    MRGSMap mPOST = (MRGSMap) object;

                    MRGSMap mApplication = getSendDictionary();
                    if (isFirstLaunch) {
                        mApplication.put("isFirstLaunch", 1);
                    }
                    mPOST.addObject("application", mApplication);
                    mTransfer.put("POST", mPOST);

                    SelfDiagnostics.core.onApplicationRunRequestCalled();
                    MRGSTransferManager.processRequest(mTransfer);
                }
            }
        };

        MRGSDevice.getInstance().getSendDictionary(devCallback);
    }
}
