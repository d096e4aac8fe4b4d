/*
 * Keeps CCPA state in preferences and pushes the user's opt-out choice to external SDKs through a
 * PrivacyMediator. Construction and reset both run updateMediator. It disables sharing when the
 * stored preference is 1, and re-enables sharing only if it was disabled before.
 * fetchCountyIfNeeded asks the GDPR module for compliance info until a non-null result arrives,
 * then stores whether the user is under CCPA.
 */
package games.my.mrgs.ccpa.internal;

import ccpa.CcpaPreferences;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.ccpa.MRGSCCPA;
import games.my.mrgs.ccpa.internal.privacy.PrivacyMediator;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.internal.ComplianceInfo;
import games.my.mrgs.gdpr.internal.GDPR;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MRGSCCPAImpl extends MRGSCCPA {

    @NonNull
    private final CcpaPreferences state;
    @NonNull
    private final PrivacyMediator mediator;

    /**
     * Set true by the first non-null compliance result; from then on, fetches are skipped.
     */
    private volatile boolean isComplianceChecked = Boolean.FALSE;

    public MRGSCCPAImpl(@NonNull Activity context) {
        this.state = new CcpaPreferences(context);
        this.mediator = new PrivacyMediator(context);
        updateMediator(context);
    }

    private void onComplianceChanged(@Nullable ComplianceInfo info) {
        if (info != null) {
            isComplianceChecked = true;
            Log.d("MRGSGDPR", "isUnderCCPA: " + info.isUnderCCPA());
            state.setUnderCcpa(info.isUnderCCPA());
        }
    }

    private void updateMediator(@NonNull Context context) {
        int preference = getCCPAUserPreference();
        // 1 means the user opted out of data sharing
        if (preference == 1) {
            Log.d("MRGSGDPR", "Disabling all external SDKs CCPA settings");
            state.setSharingDisabled(true);
            mediator.preventAll(context);
            return;
        }

        // Only undoes an earlier opt-out, so allowAll runs just when sharing had been disabled,
        // not on every update.
        if (state.isSharingDisabled()) {
            Log.d("MRGSGDPR", "Enabling all external SDKs CCPA settings");
            state.setSharingDisabled(false);
            mediator.allowAll(context);
        }
    }

    public void fetchCountyIfNeeded(@NonNull Context context, @NonNull String host) {
        // A null compliance result leaves the flag false, so a later call asks again.
        if (!isComplianceChecked) {
            ((GDPR) MRGSGDPR.getInstance()).checkCompliance(context, host, this::onComplianceChanged);
        } else {
            Log.d("MRGSGDPR", "Skip fetch a country cause: User already under CCPA");
        }
    }

    @Override
    public int getCCPAUserPreference() {
        return state.getPreference();
    }

    @Override
    public boolean isUnderCCPA() {
        return state.isUnderCcpa();
    }

    /**
     * Clears stored state, then reapplies SDK settings from whatever preference remains.
     */
    public void reset(@NonNull Context context) {
        state.reset();
        updateMediator(context);
    }

    @Override
    public void setCCPAUserPreference(int value) {
        state.setPreference(value);
    }
}
