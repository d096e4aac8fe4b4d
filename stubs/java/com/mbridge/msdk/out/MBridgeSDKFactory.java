package com.mbridge.msdk.out;

import android.content.Context;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class MBridgeSDKFactory {
    private static final MBridgeSDK sdk = new MBridgeSDK();

    private MBridgeSDKFactory() {
    }

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }

    /** The SDK object that takes the do-not-track setting. */
    public static final class MBridgeSDK {
        private volatile boolean doNotTrack;

        public void setDoNotTrackStatus(Context context, boolean status) {
            doNotTrack = status;
        }

        public boolean isDoNotTrack() {
            return doNotTrack;
        }
    }
}
