/*
 * A lifecycle module that connects the Didomi facade to MRGService. On initialize it looks up
 * MRGSDidomiState through ComplianceController and runs consentCollectorCheck on the singleton. On
 * each activity stop it runs syncConsent. Both calls cast getInstance() to MRGSDidomiImpl, which
 * holds because getInstance only ever creates that class.
 */
package games.my.mrgs.didomi.internal;

import torberel.ComplianceController;

import android.app.Activity;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.didomi.MRGSDidomi;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

final class MRGSDidomiModule extends MRGSLifecycleModule {

    public MRGSDidomiModule() {
    }

    @Override
    public boolean initialize(MRGService service, MRGServiceParams mrgServiceParams, Map serviceOptions, Map platformOptions) {
        // Always reports success. The ComplianceController lookup registers MRGSDidomiState; the
        // consent metrics held back until the SDK runs are sent from now on.
        ComplianceController.getModule(MRGSDidomiState.class);
        ((MRGSDidomiImpl) MRGSDidomi.getInstance()).consentCollectorCheck();
        return true;
    }

    @Override
    public String getName() {
        return MRGSModules.DIDOMI.moduleName;
    }

    @Override
    public String getVersionString() {
        // Joins the name and build number with a colon, for example "6.19.1:11412".
        return getVersionName() + ":" + getBuildNumber();
    }

    /**
     * Runs a consent sync every time any activity stops.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        ((MRGSDidomiImpl) MRGSDidomi.getInstance()).syncConsent();
    }

    public String getBuildNumber() {
        return String.valueOf(11412);
    }

    public String getVersionName() {
        return "6.19.1";
    }
}
