package com.applovin.mediation;

/** Stand-in (see com.applovin.sdk.AppLovinSdk): a full-screen ad's load and display events. */
public interface MaxAdListener
{
    void onAdLoaded(MaxAd ad);
    void onAdLoadFailed(String adUnitId, MaxError error);
    void onAdDisplayed(MaxAd ad);
    void onAdDisplayFailed(MaxAd ad, MaxError error);
    void onAdClicked(MaxAd ad);
    void onAdHidden(MaxAd ad);
}
