package utils;

import android.content.Context;
import android.os.Build;

/**
 * Which store installed this app.
 */
public final class InstallerUtils {
    private InstallerUtils() {
    }

    /**
     * The installer's package name, or null when the app was not installed by a store.
     */
    public static String getInstallerPackage(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return context.getPackageManager()
                        .getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
