/*
 * Plugs the GDPR component into the module lifecycle. initialize stores the shared MRGSGDPR
 * instance, cast to GDPR. From then on, activity pauses and stops are forwarded to it. The module
 * reports its enum entry's name and a version string made of the name and code joined by a colon.
 */
package games.my.mrgs.gdpr.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

final class MRGSGDPRModule extends MRGSLifecycleModule {

    @Nullable
    public GDPR gdpr;

    public MRGSGDPRModule() {

    }

    @NonNull
    @Override
    public String getName() {
        return MRGSModules.GDPR.moduleName;
    }

    @NonNull
    @Override
    public String getVersionString() {
        // Joins the two getters below, giving 6.19.1:11412.
        return getVersionName() + ":" + getVersionCode();
    }

    @NonNull
    public String getVersionName() {
        return "6.19.1";
    }

    @NonNull
    public String getVersionCode() {
        return String.valueOf(11412);
    }

    @Override
    public boolean initialize(@NonNull MRGService service,
                              @NonNull MRGServiceParams params,
                              @NonNull Map dependencies,
                              @Nullable Map options) {
        // The cast requires getInstance to return a GDPR. Until this runs, gdpr stays null, so the
        // pause and stop callbacks do nothing.
        gdpr = (GDPR) MRGSGDPR.getInstance();
        return true;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (gdpr != null) {
            gdpr.refreshCompliance(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (gdpr != null) {
            gdpr.prepareCcpa(activity);
        }
    }
}
