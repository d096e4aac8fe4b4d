package com.chartboost.sdk.privacy.model;

/**
 * Stand-in (see com.chartboost.sdk.Chartboost): a CCPA consent value.
 */
public final class CCPA {
    public enum CCPA_CONSENT {
        OPT_IN_SALE, OPT_OUT_SALE
    }

    private final CCPA_CONSENT consent;

    public CCPA(CCPA_CONSENT consent) {
        this.consent = consent;
    }

    public CCPA_CONSENT getConsent() {
        return consent;
    }
}
