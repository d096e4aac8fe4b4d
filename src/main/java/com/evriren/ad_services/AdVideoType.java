/*
 * Names the two ad video formats; all() returns both in a fresh array.
 */
package com.evriren.ad_services;

public enum AdVideoType {
    avtRewarded,
    avtInterstitial;

    static public AdVideoType[] all() {
        return new AdVideoType[]{
                avtRewarded,
                avtInterstitial,
        };
    }
}
