package com.applovin.mediation;

/** Stand-in (see com.applovin.sdk.AppLovinSdk): a banner's events. */
public interface MaxAdViewAdListener extends MaxAdListener
{
    void onAdExpanded(MaxAd ad);
    void onAdCollapsed(MaxAd ad);
}
