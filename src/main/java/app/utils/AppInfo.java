package app.utils;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ApplicationInfo2;

/**
 * The application as the SDK reports it: the MRGS app id and secret it was started with, and the
 * package's version, build and label. The one instance is an ApplicationInfo2.
 */
public abstract class AppInfo {

    private static volatile AppInfo instance;

    @NonNull
    public static AppInfo getInstance() {
        AppInfo localInstance = instance;
        if (localInstance == null) {
            synchronized (AppInfo.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ApplicationInfo2();
                }
            }
        }
        return localInstance;
    }

    /** The MRGS app id. */
    public abstract String getBundleIdOverride();

    /** The MRGS app secret. */
    public abstract String getBundleNameOverride();

    public abstract String getApplicationBuild();

    public abstract String getApplicationBundleName();

    public abstract String getApplicationVersion();

    @NonNull
    public String getSdkVersion() {
        return "6.19.1:11412";
    }
}
