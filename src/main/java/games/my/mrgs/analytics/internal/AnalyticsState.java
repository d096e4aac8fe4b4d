/*
 * Keeps the analytics module's status flags and its AppsFlyer parameters so that compliance
 * reporting can show them. The module initializer stores the resolved parameters, then sets the
 * enabled flag from the init result and turns on the forwarding flags. describe, getWarning and
 * describeParams render that state as text.
 */
package games.my.mrgs.analytics.internal;

import torberel.MRGSModuleState;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;

public final class AnalyticsState extends MRGSModuleState {

    public boolean enabled;
    public boolean initialized;
    public boolean startCalled;

    public boolean forwardPaymentsEnabled;
    public boolean forwardMetricsEnabled;

    public MRGSAppsFlyerParams params;

    /**
     * Construction is private; the module code gets its instance from
     * ComplianceController.getModule.
     */
    private AnalyticsState() { }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void markInitialized() {
        this.initialized = true;
    }

    /**
     * Called even when resolution gave null, so getWarning and describeParams can report the
     * missing settings.
     */
    public void setParams(MRGSAppsFlyerParams appsFlyerParams) {
        this.params = appsFlyerParams;
    }

    public void enableForwardPayments() {
        this.forwardPaymentsEnabled = true;
    }

    public void enableForwardMetrics() {
        this.forwardMetricsEnabled = true;
    }

    public void markStartCalled() {
        this.startCalled = true;
    }

    @Override
    public String describe() {
        return "MRGSAnalytics{" + "\n\t" +
                "isEnabled: " + enabled + "\n\t" +
                "isInitialized:: " + initialized + "\n\t" +
                "isStartCalled: " + startCalled + "\n\t" +
                "isForwardPaymentsEnabled: " + forwardPaymentsEnabled + "\n\t" +
                "isForwardMetricsEnabled: " + forwardMetricsEnabled + "\n" +
                "}";
    }

    @Override
    public String getWarning() {
        // Stays empty when parameters are present, so an empty result means there is nothing to
        // warn about.
        String warningMessage = "";
        if (params == null) {
            warningMessage += "MRGSAnalytics: " +
                    "Module was added to the project, MRGSAppsFlyerParams is null. " +
                    "Maybe, did you forget to add settings for MRGSAnalytics module?" + "\n";
        }
        return warningMessage;
    }

    @Override
    public String describeParams() {
        if (params != null) {
            return params.toString();
        } else {
            return "MRGSAppsFlyerParams:{ <empty> }";
        }
    }
}
