package com.applovin.mediation;

/** Stand-in (see com.applovin.sdk.AppLovinSdk): the ad formats that the game uses. */
public final class MaxAdFormat
{
    public static final MaxAdFormat BANNER = new MaxAdFormat("Banner");
    /**
     * The SDK labels this format "INTER", not "Interstitial".
     */
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");

    private final String label;

    private MaxAdFormat(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }
}
