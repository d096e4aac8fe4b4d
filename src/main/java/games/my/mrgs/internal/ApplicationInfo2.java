/*
 * Tracks the host app's identity and session timing and reports them to the backend. Identity
 * getters read package data through the app context on first use and cache it in public fields.
 * Session time is kept in seconds in user defaults (all-time total, today's total, current day)
 * and advanced by trackSession, updateDailyCounters and sendSessionUpdate. trackSession and
 * sendSessionUpdate queue applicationRun and applicationExit requests with MRGSTransferManager. An
 * encoded record stored under "MRGServiceApplication" holds register and login times;
 * updateLoginTime writes it and getRegisterTime reads it to flag the first launch.
 */
package games.my.mrgs.internal;

import utils.InstallerUtils;
import games.my.mrgs.utils.MRGSStringUtils;

import app.util.DeviceInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.diagnostics.SelfDiagnosticsMonitor;

import java.util.Map;

import app.utils.AppInfo;
import games.my.mrgs.MRGS;

public final class ApplicationInfo2 extends AppInfo {
    private static final String tag = "MRGSApplication";

    public String packageName;
    public String applicationBuild;
    public String applicationVersion;

    /**
     * Stays empty until regenerateSessionId runs; trackSession issues a new id only after a gap of
     * 300 s or more since lastSessionTime.
     */
    public String sessionId = "";
    /**
     * Unix seconds when the current session's timing began; every duration in this class is
     * measured from it.
     */
    public int sessionStartTime = 0;
    public boolean appUpdated = false;
    public long lastUpdateTime = 0L;
    /**
     * Unix seconds of the last sendSessionUpdate. Starting at 0 means the first trackSession
     * normally sees a large gap and issues a session id.
     */
    public int lastSessionTime = 0;
    public String applicationBundleName;
    /**
     * Null means not yet looked up. When the installer is unknown an empty string is cached, so
     * the lookup is not repeated.
     */
    public String installerSource = null;
    public String bundleIdOverride;
    public String bundleNameOverride;
    public volatile boolean loaded = false;

    /**
     * Never returns null; an unset override reads as an empty string.
     */
    @Override
    public String getBundleIdOverride() {
        return bundleIdOverride != null ? bundleIdOverride : "";
    }

    @Override
    public String getBundleNameOverride() {
        return bundleNameOverride != null ? bundleNameOverride : "";
    }

    /**
     * Reads versionCode as a decimal string on first use and caches it. If there is no context or
     * the package lookup fails, the field stays null, so later calls try again and callers must
     * handle null.
     */
    @Override
    public String getApplicationBuild() {
        if (applicationBuild == null) {
            try {
                Context context = MRGService.getAppContext();
                if (context != null) {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        applicationBuild = "" + pm.getPackageInfo(context.getPackageName(), 0).versionCode;
                    }
                }
            } catch (PackageManager.NameNotFoundException ex) {
                applicationBuild = null;
            } catch (Throwable ex) {
                Log.e(tag, "getApplicationBuild " + ex.getMessage(), ex);
            }
        }
        return applicationBuild;
    }

    /**
     * Returns the cached label when it is non-empty; otherwise it loads the app label from
     * PackageManager. It never returns null, but an empty result is not cached, so each call
     * retries.
     */
    @Override
    public String getApplicationBundleName() {
        if (MRGSStringUtils.isNotEmpty(applicationBundleName)) {
            return applicationBundleName;
        }
        Context context = MRGService.getAppContext();
        if (context == null) {
            MRGSLog.d("Context is null, looks like MRGService wasn't initialised.");
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                applicationBundleName = pm.getApplicationLabel(ai).toString();
            }
        } catch (Throwable ex) {
            MRGSLog.error("Exception on getApplicationBundleName - " + ex.getMessage(), ex);
        }
        return applicationBundleName != null ? applicationBundleName : "";
    }

    /**
     * Same lazy caching as getApplicationBuild, using versionName instead; it may return null.
     */
    @Override
    public String getApplicationVersion() {
        if (applicationVersion == null) {
            try {
                Context context = MRGService.getAppContext();
                if (context != null) {
                    String packageName = context.getPackageName();
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        applicationVersion = pm.getPackageInfo(packageName, 0).versionName;
                    }
                }
            } catch (PackageManager.NameNotFoundException ex) {
                applicationVersion = null;
            } catch (Throwable ex) {
                MRGSLog.error("Exception on getApplicationVersion - " + ex.getMessage(), ex);
            }
        }
        return applicationVersion;
    }

    /**
     * Does work only when the stored day differs from MRGS.day(). The check is repeated inside the
     * lock so two threads crossing midnight roll the counters only once.
     */
    public void updateDailyCounters() {
        if (MRGS.getUserDefaults("currentDayKey", 0) != MRGS.day()) {
            synchronized (this) {
                if (MRGS.getUserDefaults("currentDayKey", 0) != MRGS.day()) {
                    float sessionTime = MRGS.timeUnix() - sessionStartTime;
                    // A value above a day or below zero is dropped. Example: a start of 1000 and a
                    // now of 4600 give 3600, which is added to allSessionKey.
                    if (sessionTime > 86400 || sessionTime < 0) { // 86400 - one day
                        sessionTime = 0;
                    }
                    int allSessionTime = (int) (MRGS.getUserDefaults("allSessionKey", 0) + sessionTime);
                    // Restarting the clock keeps the 3600 s from being counted again by
                    // sendSessionUpdate, and today's counter starts from zero.
                    sessionStartTime = MRGS.timeUnix();
                    MRGS.setUserDefaults("todaySessionKey", 0);
                    MRGS.setUserDefaults("allSessionKey", allSessionTime);
                    MRGS.setUserDefaults("currentDayKey", MRGS.day());
                }
            }
        }
    }

    /**
     * Adds the time since sessionStartTime to both the all-time and today totals and saves them.
     * It then queues an applicationExit request carrying the session length, both totals and the
     * run payload. sessionStartTime is left unchanged.
     */
    public void sendSessionUpdate() {
        int currentTime = MRGS.timeUnix();
        int timeOnCurrentSession = currentTime - sessionStartTime;
        // Recorded so the next trackSession can tell how long the app was away.
        lastSessionTime = currentTime;
        int allSessionTime = MRGS.getUserDefaults("allSessionKey", 0) + timeOnCurrentSession;
        int todaySessionTime = MRGS.getUserDefaults("todaySessionKey", 0) + timeOnCurrentSession;

        MRGS.setUserDefaults("allSessionKey", allSessionTime);
        MRGS.setUserDefaults("todaySessionKey", todaySessionTime);

        MRGSMap request = new MRGSMap();
        MRGSMap getParams = new MRGSMap("action", "applicationExit");
        request.put("GET", getParams);

        MRGSMap postParams = new MRGSMap();
        postParams.addObject("session", timeOnCurrentSession);
        postParams.addObject("allSession", allSessionTime);
        postParams.addObject("todaySession", todaySessionTime);

        MRGSMap app = this.buildRunPayload();
        postParams.addObject("application", app);
        request.put("POST", postParams);

        MRGSTransferManager.enqueueRequest(request);
    }

    public final void regenerateSessionId() {
        sessionId = MRGS.generateUniqueIdNew();
        MRGSLog.d("generateNewSessionId: " + getSessionId());
    }


    /**
     * Schedules the diagnostics run check, restarts the session clock and resets today's counter
     * on a new day. Once device info arrives asynchronously, it sends an applicationRun event.
     */
    public void trackSession() {
        SelfDiagnosticsMonitor diagnosticsMonitor = SelfDiagnostics.monitor;
        diagnosticsMonitor.scheduleApplicationRunCheck();
        sessionStartTime = MRGS.timeUnix();
        // A new session id is issued after five minutes in the background
        if (sessionStartTime - lastSessionTime >= 300) {
            regenerateSessionId();
        }

        if (MRGS.getUserDefaults("currentDayKey", 0) != MRGS.day()) {
            MRGS.setUserDefaults("todaySessionKey", 0);
            MRGS.setUserDefaults("currentDayKey", MRGS.day());
        }
        diagnosticsMonitor.markWithDeviceId();

        // Read before the asynchronous callback so the flag reflects the record as it is now.
        // getRegisterTime returns -1 when the record cannot be read, which counts as a first
        // launch.
        final boolean isFirstLaunch = getRegisterTime() <= 0;
        DeviceInfo.getDeviceInfo(deviceInfo -> sendRunEvent(isFirstLaunch, (Map<String, Object>) deviceInfo));
    }

    /**
     * Each key is added only when its value is present. The version and build getters may query
     * PackageManager on first use. "updated" carries lastUpdateTime only when appUpdated is set.
     */
    public MRGSMap buildApplicationInfo() {
        MRGSMap application = new MRGSMap();
        if (getBundleIdentifier() != null) {
            application.put("applicationBundleIdentifier", getBundleIdentifier());
        }

        String applicationBundleName = getApplicationBundleName();
        // The label is sent under both name keys.
        if (MRGSStringUtils.isNotEmpty(applicationBundleName)) {
            application.put("applicationBundleName", applicationBundleName);
            application.put("applicationBundleDisplayName", applicationBundleName);
        }

        if (getApplicationVersion() != null) {
            application.put("applicationVersion", getApplicationVersion());
        }

        if (getApplicationBuild() != null) {
            application.put("applicationBuild", getApplicationBuild());
        }

        String updater = getInstallerSource();
        if (MRGSStringUtils.isNotEmpty(updater)) {
            application.put("installerSource", updater);
        }

        if (appUpdated) {
            application.put("updated", lastUpdateTime);
        }
        return application;
    }

    /**
     * Decodes the stored record and returns its register time in milliseconds. A record that
     * parses to no map, or that lacks the key, surfaces as a NullPointerException and yields -1.
     * Example: a stored 1700 s becomes 1,700,000 ms.
     */
    public long getRegisterTime() {
        String saved = MRGS.getUserDefaults("MRGServiceApplication", null);
        int time;
        try {
            MRGSMap map = parseStoredMap(saved);
            time = (int) map.get("applicationRegisterTime");
        } catch (NullPointerException e) {
            return -1;
        }
        // Widened to long before multiplying, so large second counts cannot overflow int.
        return 1000 * (long) time;
    }

    /**
     * Returns null only when there is no context. That case is not cached, so a later call made
     * with a context performs the lookup.
     */
    public String getInstallerSource() {
        if (installerSource != null) {
            return installerSource;
        }

        Context context = MRGService.getAppContext();
        if (context == null) {
            MRGSLog.d("MRGSApplication couldn't get installer package name, cause: Context is null.");
            return null;
        }

        String updater = InstallerUtils.getInstallerPackage(context);
        if (updater == null) {
            updater = "";
        }

        installerSource = updater;
        return updater;
    }

    /**
     * Caches the package name. If the lookup throws, for example on a null context, the error is
     * logged, null is returned and the next call retries.
     */
    public String getBundleIdentifier() {
        if (packageName == null) {
            try {
                packageName = MRGService.getAppContext().getPackageName();
            } catch (Throwable e) {
                MRGSLog.error("getPackageName", e);
            }
        }

        return packageName;
    }

    /**
     * Application info without version and build; it is used as the "application" object in both
     * run and exit requests.
     */
    public final MRGSMap buildRunPayload() {
        MRGSMap application = buildApplicationInfo();
        application.remove("applicationVersion");
        application.remove("applicationBuild");
        return application;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Stored all-time seconds plus the running session's elapsed seconds. Nothing is saved.
     */
    public int getTotalSessionTime() {
        return MRGS.getUserDefaults("allSessionKey", 0) + (MRGS.timeUnix() - sessionStartTime);
    }

    /**
     * Device fields are copied to the top level of the POST map, with application info nested
     * beside them; isFirstLaunch appears only when true. The diagnostics monitor is told about the
     * request before it is queued.
     */
    public final void sendRunEvent(boolean isFirstLaunch, Map<String, Object> device) {
        MRGSMap request = new MRGSMap();

        MRGSMap getParams = new MRGSMap("action", "applicationRun");
        request.put("GET", getParams);

        MRGSMap postParams = new MRGSMap();
        postParams.putAll(device);

        MRGSMap app = this.buildRunPayload();

        if (isFirstLaunch) {
            app.put("isFirstLaunch", 1);
        }
        postParams.addObject("application", app);

        request.put("POST", postParams);
        SelfDiagnostics.monitor.markRequestCalled();
        MRGSTransferManager.enqueueRequest(request);
    }

    /**
     * Reverses saveStoredMap: Base64-decode, then MRGS.decode with the salt derived from
     * KeyTable.keyFour, then archive-decode. Returns null when the result is not an MRGSMap.
     */
    public final MRGSMap parseStoredMap(String saved) {
        byte[] saltEncoded = KeyTable.xorToString(KeyTable.keyFour).getBytes();
        byte[] encoded = Base64.decode(saved, Base64.DEFAULT);
        byte[] decrypted = MRGS.decode(encoded, saltEncoded);

        Object storedObj = MRGSArchive.decodeBytes(decrypted);
        if (storedObj instanceof MRGSMap) {
            return (MRGSMap) storedObj;
        }
        return null;
    }

    /**
     * Synchronized, so concurrent calls cannot both create the record. Returns true only when no
     * record existed and a new one is written with register and login time both set to now.
     * Otherwise it refreshes the login time and returns false. If the stored text does not parse
     * to a map, nothing is written.
     */
    public synchronized boolean updateLoginTime() {
        int currentTime = MRGS.timeUnix();
        String saved = MRGS.getUserDefaults("MRGServiceApplication", null);
        MRGSMap map;
        if (saved == null) {
            map = new MRGSMap();
            map.addObject("applicationBundleIdentifier", getBundleIdentifier());
            map.addObject("applicationRegisterTime", currentTime);
            map.addObject("applicationLoginTime", currentTime);
            saveStoredMap(map);
            return true;
        } else {
            map = parseStoredMap(saved);
            if (map != null) {
                map.addObject("applicationLoginTime", currentTime);
                saveStoredMap(map);
            }
        }
        return false;
    }

    /**
     * Encodes the map to archive bytes, applies MRGS.encode with the same salt parseStoredMap
     * uses, and saves the result as Base64 text under "MRGServiceApplication". The two methods
     * must stay in step or the stored record becomes unreadable.
     */
    public final void saveStoredMap(MRGSMap map) {
        byte[] saltEncoded = KeyTable.xorToString(KeyTable.keyFour).getBytes();
        byte[] rawData = MRGSArchive.fromObject(map).encode();

        byte[] encrypted = MRGS.encode(rawData, saltEncoded);
        String encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
        MRGS.setUserDefaults("MRGServiceApplication", encoded);
    }

    public void setBundleIdOverride(String bundleIdOverride) {
        this.bundleIdOverride = bundleIdOverride;
    }

    public void setBundleNameOverride(String bundleNameOverride) {
        this.bundleNameOverride = bundleNameOverride;
    }
}
