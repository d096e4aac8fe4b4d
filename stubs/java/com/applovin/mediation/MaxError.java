package com.applovin.mediation;

/** Stand-in (see com.applovin.sdk.AppLovinSdk): why an ad did not load or show. */
public interface MaxError
{
    int getCode();
    String getMessage();
    int getMediatedNetworkErrorCode();
    String getMediatedNetworkErrorMessage();
    Object getWaterfall();
    long getRequestLatencyMillis();
    String getAdLoadFailureInfo();
}
