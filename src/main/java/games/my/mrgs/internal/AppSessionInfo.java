/*
 * Holds application metadata and drives session accounting for the SDK. Package data (id, label,
 * version, build, installer) is read lazily from the Android PackageManager and cached in public
 * fields. Session time is kept in user defaults under a current-day key, a today total and an
 * all-time total. trackAppRun and sendSessionExit build applicationRun and applicationExit
 * requests with GET and POST parts and queue them on MRGSTransferManager. A registration record is
 * archived, encoded with a KeyTable key, Base64-encoded and stored under "MRGServiceApplication".
 * It is written by registerAppLaunch and read back through decodeStoredInfo.
 */
package games.my.mrgs.internal;

import app.utils.AppInfo;
import games.my.mrgs.MRGS;
import app.util.DeviceInfo;
import utils.InstallerUtils;
import games.my.mrgs.utils.MRGSStringUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.diagnostics.SelfDiagnosticsMonitor;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

import java.util.Map;

public final class AppSessionInfo extends AppInfo {
    public String appKey;
    public String appToken;
    public String packageName;
    public String bundleName;
    public String versionName;
    public String build;

    /**
     * Stays empty until renewSessionId runs, which trackAppRun does when the gap since the last
     * exit is at least 300.
     */
    public String sessionId = "";
    public int sessionStart = 0;

    public boolean updated = false;
    public long updateTime = 0;

    /**
     * Set by sendSessionExit. While it is still 0, trackAppRun renews the session for any start
     * time of 300 or more.
     */
    public int lastActivityTime = 0;

    /**
     * Null means not looked up yet. An empty string means it was looked up and no installer was
     * found, so the lookup is not repeated.
     */
    public String installerSource = null;

    public volatile boolean loaded = false;

    @Override
    public String getBundleIdOverride() {
        return appKey == null ? "" : appKey;
    }

    @Override
    public String getBundleNameOverride() {
        return appToken == null ? "" : appToken;
    }

    @Override
    public String getApplicationBuild() {
        // Null doubles as "not resolved". If the context or PackageManager is missing or the
        // lookup throws, build stays null and the lookup runs again on the next call.
        if (build == null) {
            try {
                final Context context = MRGService.getAppContext();
                if (context != null) {
                    final PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        build = "" + packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                build = null;
            } catch (Throwable t) {
                Log.e("MRGSApplication", "getApplicationBuild " + t.getMessage(), t);
            }
        }
        return build;
    }

    @Override
    public String getApplicationBundleName() {
        // An empty cached label counts as missing, so it is queried again.
        if (MRGSStringUtils.isNotEmpty(bundleName)) {
            return bundleName;
        }
        final Context context = MRGService.getAppContext();
        if (context == null) {
            MRGSLog.d("Context is null, looks like MRGService wasn't initialised.");
            return "";
        }
        try {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                final ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                bundleName = packageManager.getApplicationLabel(applicationInfo).toString();
            }
        } catch (Throwable t) {
            MRGSLog.error("Exception on getApplicationBundleName - " + t.getMessage(), t);
        }
        return bundleName == null ? "" : bundleName;
    }

    @Override
    public String getApplicationVersion() {
        // Cached the same way as build. A failed lookup leaves null and is retried on the next
        // call.
        if (versionName == null) {
            try {
                final Context context = MRGService.getAppContext();
                if (context != null) {
                    final String packageName = context.getPackageName();
                    final PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        versionName = packageManager.getPackageInfo(packageName, 0).versionName;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                versionName = null;
            } catch (Throwable t) {
                MRGSLog.error("Exception on getApplicationVersion - " + t.getMessage(), t);
            }
        }
        return versionName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    /**
     * The order matters. sessionStart is set before the renewal check, which compares it against
     * the last exit time. For example, an exit at 1000 followed by a run at 1200 keeps the session
     * id (a gap of 200), while a run at 1400 renews it. A new day resets the today total before
     * device data is gathered.
     */
    public void trackAppRun() {
        SelfDiagnosticsMonitor diagnosticsTracker = SelfDiagnostics.monitor;
        diagnosticsTracker.scheduleApplicationRunCheck();

        sessionStart = MRGS.timeUnix();
        if (sessionStart - lastActivityTime >= 300) {
            renewSessionId();
        }
        if (MRGS.getUserDefaults("currentDayKey", 0) != MRGS.day()) {
            MRGS.setUserDefaults("todaySessionKey", 0);
            MRGS.setUserDefaults("currentDayKey", MRGS.day());
        }
        diagnosticsTracker.markWithDeviceId();

        // The register time is written by registerAppLaunch, so this is true only while no
        // readable record with a register time exists.
        final boolean isFirstLaunch = getApplicationRegisterTime() <= 0;
        // The device data arrives through a callback and is cast to a map, so the applicationRun
        // request is sent only once that callback fires.
        DeviceInfo.getDeviceInfo(data -> sendAppRun(isFirstLaunch, (Map<String, Object>) data));
    }

    public void rollOverDay() {
        // Uses double-checked locking on the day key so that concurrent callers fold the elapsed
        // time into the all-time total once per day change.
        if (MRGS.getUserDefaults("currentDayKey", 0) != MRGS.day()) {
            synchronized (this) {
                if (MRGS.getUserDefaults("currentDayKey", 0) != MRGS.day()) {
                    final float elapsed = MRGS.timeUnix() - sessionStart;
                    // Elapsed time over a day, or negative (the clock moved back), counts as 0.
                    // For example, sessionStart 1000 and now 5000 add 4000.
                    final float session = (elapsed > 86400f || elapsed < 0f ? 0 : elapsed);
                    final float allSession = MRGS.getUserDefaults("allSessionKey", 0) + session;
                    // Resetting sessionStart keeps the time already added here from being counted
                    // again by sendSessionExit or getTotalSessionTime.
                    sessionStart = MRGS.timeUnix();

                    MRGS.setUserDefaults("todaySessionKey", 0);
                    MRGS.setUserDefaults("allSessionKey", (int) allSession);
                    MRGS.setUserDefaults("currentDayKey", MRGS.day());
                }
            }
        }
    }

    public void sendSessionExit() {
        final int now = MRGS.timeUnix();
        // Unlike rollOverDay, there is no clamp here. The full span since sessionStart is added to
        // both the all-time and today totals.
        final int session = now - sessionStart;
        // Remembered so the next trackAppRun can decide whether the session id is renewed.
        lastActivityTime = now;
        final int allSessionTime = MRGS.getUserDefaults("allSessionKey", 0) + session;
        final int todaySessionTime = MRGS.getUserDefaults("todaySessionKey", 0) + session;
        MRGS.setUserDefaults("allSessionKey", allSessionTime);
        MRGS.setUserDefaults("todaySessionKey", todaySessionTime);

        final MRGSMap archive = new MRGSMap();
        archive.put("GET", new MRGSMap("action", "applicationExit"));
        final MRGSMap postData = new MRGSMap();
        postData.addObject("session", session);
        postData.addObject("allSession", allSessionTime);
        postData.addObject("todaySession", todaySessionTime);
        postData.addObject("application", buildSessionApplicationInfo());
        archive.put("POST", postData);
        MRGSTransferManager.enqueueRequest(archive);
    }

    public final void renewSessionId() {
        sessionId = MRGS.generateUniqueIdNew();
        MRGSLog.d("generateNewSessionId: " + getSessionId());
    }

    public final void sendAppRun(final boolean isFirstLaunch, final Map<String, Object> others) {
        MRGSMap requestData = new MRGSMap();
        MRGSMap getData = new MRGSMap("action", "applicationRun");
        requestData.put("GET", getData);

        MRGSMap postData = new MRGSMap();
        // The device data goes in first, so the "application" entry added below replaces any key
        // of the same name that came from it.
        postData.putAll(others);

        MRGSMap applicationInfo = buildSessionApplicationInfo();
        if (isFirstLaunch) {
            applicationInfo.put("isFirstLaunch", 1);
        }

        postData.addObject("application", applicationInfo);
        requestData.put("POST", postData);

        // Marks the diagnostics monitor before queuing, so the call is recorded even if sending
        // the request fails later.
        SelfDiagnostics.monitor.markRequestCalled();

        MRGSTransferManager.enqueueRequest(requestData);
    }

    /**
     * Adds each key only when its value is available. The same label fills both bundle-name keys,
     * and the update time is included only when updated is set.
     */
    public MRGSMap buildApplicationInfo() {
        MRGSMap application = new MRGSMap();
        if (getBundleIdentifier() != null) {
            application.put("applicationBundleIdentifier", getBundleIdentifier());
        }
        String appBundleName = getApplicationBundleName();
        if (MRGSStringUtils.isNotEmpty(appBundleName)) {
            application.put("applicationBundleName", appBundleName);
            application.put("applicationBundleDisplayName", appBundleName);
        }
        if (getApplicationVersion() != null) {
            application.put("applicationVersion", getApplicationVersion());
        }
        if (getApplicationBuild() != null) {
            application.put("applicationBuild", getApplicationBuild());
        }
        final String installer = getInstallerPackageName();
        if (MRGSStringUtils.isNotEmpty(installer)) {
            application.put("installerSource", installer);
        }
        if (updated) {
            application.put("updated", updateTime);
        }
        return application;
    }

    public long getApplicationRegisterTime() {
        String storedInfo = MRGS.getUserDefaults("MRGServiceApplication", null);
        int installTime = -1;
        try {
            // A missing or undecodable record surfaces as a NullPointerException, either from
            // decoding null, a null map, or unboxing a missing value, and the method then returns
            // -1.
            installTime = (Integer) decodeStoredInfo(storedInfo).get("applicationRegisterTime");
        } catch (NullPointerException ex) {
            return -1;
        }
        // The stored value is converted to milliseconds by multiplying by 1000. It is widened to
        // long first because a value like 1,700,000,000 times 1000 would overflow int.
        return (long) installTime * 1000L;
    }

    public String getInstallerPackageName() {
        if (installerSource != null) {
            return installerSource;
        }
        final Context context = MRGService.getAppContext();
        if (context == null) {
            MRGSLog.d("MRGSApplication couldn't get installer package name, cause: Context is null.");
            // Returns null without caching, so a later call with a context retries the lookup.
            return null;
        }
        String installer = InstallerUtils.getInstallerPackage(context);
        if (installer == null) {
            installer = "";
        }
        installerSource = installer;
        return installerSource;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getBundleIdentifier() {
        // With a null context, getPackageName throws a NullPointerException, which is logged here;
        // packageName stays null and is looked up again next time.
        if (packageName == null) {
            try {
                final Context context = MRGService.getAppContext();
                packageName = context.getPackageName();
            } catch (Throwable t) {
                MRGSLog.error("getPackageName", t);
            }
        }
        return packageName;
    }

    public int getTotalSessionTime() {
        // Adds the time elapsed in the current session to the stored all-time total, without
        // writing anything back.
        return MRGS.getUserDefaults("allSessionKey", 0) + (MRGS.timeUnix() - sessionStart);
    }

    public final MRGSMap buildSessionApplicationInfo() {
        final MRGSMap application = buildApplicationInfo();
        // Session requests carry the application info minus the version and build keys.
        application.remove("applicationVersion");
        application.remove("applicationBuild");
        return application;
    }

    /**
     * Reverses persistStoredInfo using the same key. It returns null when the decoded object is
     * not an MRGSMap.
     */
    public final MRGSMap decodeStoredInfo(final String storedInfo) {
        final Object decrypted =
                MRGSArchive.decodeBytes(MRGS.decode(Base64.decode(storedInfo, Base64.DEFAULT), KeyTable.xorToString(KeyTable.keyFour).getBytes()));
        return decrypted instanceof MRGSMap ? (MRGSMap) decrypted : null;
    }

    /**
     * Synchronized so that two concurrent first launches cannot both create a record. An existing
     * record only gets its login time refreshed and the method returns false, even when the record
     * cannot be decoded and nothing is written. Only the call that creates the record returns
     * true.
     */
    public synchronized boolean registerAppLaunch() {
        final int now = MRGS.timeUnix();
        final String storedInfo = MRGS.getUserDefaults("MRGServiceApplication", null);
        if (storedInfo != null) {
            final MRGSMap loginMap = decodeStoredInfo(storedInfo);
            if (loginMap != null) {
                loginMap.addObject("applicationLoginTime", now);
                persistStoredInfo(loginMap);
            }
            return false;
        }
        final MRGSMap info = new MRGSMap();
        info.addObject("applicationBundleIdentifier", getBundleIdentifier());
        info.addObject("applicationRegisterTime", now);
        info.addObject("applicationLoginTime", now);
        persistStoredInfo(info);
        return true;
    }

    /**
     * Uses the same key and Base64 flags as decodeStoredInfo, so values written here read back
     * there.
     */
    public final void persistStoredInfo(final MRGSMap loginMap) {
        final byte[] storeBytes = MRGSArchive.fromObject(loginMap).encode();
        final byte[] encryptedBytes =
                MRGS.encode(storeBytes, KeyTable.xorToString(KeyTable.keyFour).getBytes());
        MRGS.setUserDefaults("MRGServiceApplication", Base64.encodeToString(encryptedBytes, Base64.DEFAULT));
    }
}
