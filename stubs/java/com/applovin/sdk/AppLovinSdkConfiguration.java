package com.applovin.sdk;

/** Stand-in (see AppLovinSdk): the configuration an initialised SDK hands over; the game reads none of it. */
public final class AppLovinSdkConfiguration
{
}
