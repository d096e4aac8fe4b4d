package com.applovin.mediation;

/** Stand-in (see com.applovin.sdk.AppLovinSdk): the revenue an ad earned, once it was shown. */
public interface MaxAdRevenueListener
{
    void onAdRevenuePaid(MaxAd ad);
}
