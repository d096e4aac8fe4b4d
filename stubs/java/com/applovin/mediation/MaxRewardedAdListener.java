package com.applovin.mediation;

/** Stand-in (see com.applovin.sdk.AppLovinSdk): a rewarded ad's events, with the reward. */
public interface MaxRewardedAdListener extends MaxAdListener
{
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
