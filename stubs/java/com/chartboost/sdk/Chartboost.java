package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.privacy.model.CCPA;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class Chartboost {
    private static volatile CCPA ccpaConsent;

    private Chartboost() {
    }

    public static void addDataUseConsent(Context context, CCPA consent) {
        ccpaConsent = consent;
    }

    public static CCPA getDataUseConsent() {
        return ccpaConsent;
    }
}
