package com.applovin.mediation;

/** Stand-in (see com.applovin.sdk.AppLovinSdk): a loaded ad as the game reads it. */
public interface MaxAd
{
    MaxAdFormat getFormat();
    String getAdUnitId();
    String getNetworkName();
    String getNetworkPlacement();
    Object getWaterfall();
    long getRequestLatencyMillis();
    String getCreativeId();
    String getAdReviewCreativeId();
    /** Revenue in USD. */
    double getRevenue();
    /** "exact", "estimated", "publisher_defined", or "undefined"/"" when unknown. */
    String getRevenuePrecision();
    String getDspName();
    String getDspId();
    Object getNativeAd();
}
