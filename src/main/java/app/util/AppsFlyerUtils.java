/*
 * Returns the AppsFlyer UID for the given context, or null when the AppsFlyer SDK class is not
 * present at runtime.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.internal.Reflection;

public abstract class AppsFlyerUtils {

    /**
     * Callers must handle null, because the lookup is skipped entirely when the class check fails.
     */
    @Nullable
    public static String getAppsFlyerUid(@NonNull Context context) {
        String appsFlyerUid = null;
        // Only query AppsFlyer when its SDK class is present
        if (Reflection.classExists("com.appsflyer.AppsFlyerLib")) {
            appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        }
        return appsFlyerUid;
    }
}
