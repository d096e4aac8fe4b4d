package com.applovin.mediation;

/** Stand-in (see com.applovin.sdk.AppLovinSdk): the reward of a watched rewarded ad. */
public interface MaxReward
{
    String getLabel();
    int getAmount();
}
