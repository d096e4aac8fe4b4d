package com.flurry.android;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class FlurryAgent {
    private static volatile boolean dataSaleOptOut;

    private FlurryAgent() {
    }

    public static void setDataSaleOptOut(boolean optOut) {
        dataSaleOptOut = optOut;
    }

    public static boolean isDataSaleOptOut() {
        return dataSaleOptOut;
    }
}
