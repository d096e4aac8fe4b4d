package games.my.mrgs.internal;

import app.utils.AppInfo;
import app.utils.CommonUtils;
import platform.NetworkUtils;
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
import games.my.mrgs.internal.diagnostics.DiagnosticsTracker;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

import java.util.Map;

public final class AppSessionInfo extends AppInfo {
    public String appKey;
    public String appToken;
    public String packageName;
    public String bundleName;
    public String versionName;
    public String build;

    public String sessionId = "";
    public int sessionStart = 0;

    public boolean updated = false;
    public long updateTime = 0;

    public int lastActivityTime = 0;

    public String installerSource = null;

    public volatile boolean loaded = false;

    @Override
    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    @Override
    public String getAppToken() {
        return appToken == null ? "" : appToken;
    }

    @Override
    public String getApplicationBuild() {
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

    public void trackAppRun() {
        DiagnosticsTracker diagnosticsTracker = SelfDiagnostics.tracker;
        diagnosticsTracker.onAppRunStart();

        sessionStart = CommonUtils.currentTimeSeconds();
        if (sessionStart - lastActivityTime >= 300) {
            renewSessionId();
        }
        if (CommonUtils.getInt("currentDayKey", 0) != CommonUtils.currentDay()) {
            CommonUtils.putInt("todaySessionKey", 0);
            CommonUtils.putInt("currentDayKey", CommonUtils.currentDay());
        }
        diagnosticsTracker.onAppRunPrepared();

        final boolean isFirstLaunch = getApplicationRegisterTime() <= 0;
        NetworkUtils.collectInfo(data -> sendAppRun(isFirstLaunch, data));
    }

    public void rollOverDay() {
        if (CommonUtils.getInt("currentDayKey", 0) != CommonUtils.currentDay()) {
            synchronized (this) {
                if (CommonUtils.getInt("currentDayKey", 0) != CommonUtils.currentDay()) {
                    final float elapsed = CommonUtils.currentTimeSeconds() - sessionStart;
                    final float session = (elapsed > 86400f || elapsed < 0f ? 0 : elapsed);
                    final float allSession = CommonUtils.getInt("allSessionKey", 0) + session;
                    sessionStart = CommonUtils.currentTimeSeconds();

                    CommonUtils.putInt("todaySessionKey", 0);
                    CommonUtils.putInt("allSessionKey", (int) allSession);
                    CommonUtils.putInt("currentDayKey", CommonUtils.currentDay());
                }
            }
        }
    }

    public void sendSessionExit() {
        final int now = CommonUtils.currentTimeSeconds();
        final int session = now - sessionStart;
        lastActivityTime = now;
        final int allSessionTime = CommonUtils.getInt("allSessionKey", 0) + session;
        final int todaySessionTime = CommonUtils.getInt("todaySessionKey", 0) + session;
        CommonUtils.putInt("allSessionKey", allSessionTime);
        CommonUtils.putInt("todaySessionKey", todaySessionTime);

        final MRGSMap archive = new MRGSMap();
        archive.put("GET", new MRGSMap("action", "applicationExit"));
        final MRGSMap postData = new MRGSMap();
        postData.addObject("session", session);
        postData.addObject("allSession", allSessionTime);
        postData.addObject("todaySession", todaySessionTime);
        postData.addObject("application", buildSessionApplicationInfo());
        archive.put("POST", postData);
        MRGSTransferManager.send(archive);
    }

    public final void renewSessionId() {
        sessionId = CommonUtils.generateSessionId();
        MRGSLog.d("generateNewSessionId: " + getSessionId());
    }

    public final void sendAppRun(final boolean isFirstLaunch, final Map<String, Object> others) {
        MRGSMap requestData = new MRGSMap();
        MRGSMap getData = new MRGSMap("action", "applicationRun");
        requestData.put("GET", getData);

        MRGSMap postData = new MRGSMap();
        postData.putAll(others);

        MRGSMap applicationInfo = buildSessionApplicationInfo();
        if (isFirstLaunch) {
            applicationInfo.put("isFirstLaunch", 1);
        }

        postData.addObject("application", applicationInfo);
        requestData.put("POST", postData);

        SelfDiagnostics.tracker.onAppRunSent();

        MRGSTransferManager.send(requestData);
    }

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
        String storedInfo = CommonUtils.getString("MRGServiceApplication", null);
        int installTime = -1;
        try {
            installTime = (Integer) decodeStoredInfo(storedInfo).get("applicationRegisterTime");
        } catch (NullPointerException ex) {
            return -1;
        }
        return (long) installTime * 1000L;
    }

    public String getInstallerPackageName() {
        if (installerSource != null) {
            return installerSource;
        }
        final Context context = MRGService.getAppContext();
        if (context == null) {
            MRGSLog.d("MRGSApplication couldn't get installer package name, cause: Context is null.");
            return null;
        }
        String installer = InstallerUtils.getInstallerPackageName(context);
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
        return CommonUtils.getInt("allSessionKey", 0) + (CommonUtils.currentTimeSeconds() - sessionStart);
    }

    public final MRGSMap buildSessionApplicationInfo() {
        final MRGSMap application = buildApplicationInfo();
        application.remove("applicationVersion");
        application.remove("applicationBuild");
        return application;
    }

    public final MRGSMap decodeStoredInfo(final String storedInfo) {
        final Object decrypted =
                MRGSArchive.unarchive(CommonUtils.decrypt(Base64.decode(storedInfo, Base64.DEFAULT), SecretKeys.get(SecretKeys.DEFAULT_KEY).getBytes()));
        return decrypted instanceof MRGSMap ? (MRGSMap) decrypted : null;
    }

    public synchronized boolean registerAppLaunch() {
        final int now = CommonUtils.currentTimeSeconds();
        final String storedInfo = CommonUtils.getString("MRGServiceApplication", null);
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

    public final void persistStoredInfo(final MRGSMap loginMap) {
        final byte[] storeBytes = MRGSArchive.archive(loginMap).toByteArray();
        final byte[] encryptedBytes =
                CommonUtils.encrypt(storeBytes, SecretKeys.get(SecretKeys.DEFAULT_KEY).getBytes());
        CommonUtils.putString("MRGServiceApplication", Base64.encodeToString(encryptedBytes, Base64.DEFAULT));
    }
}
