package com.bytebrew.bytebrewlibrary;

/**
 * Stand-in for ByteBrew's ad event type (the ByteBrew SDK is not served here).
 */
public enum ByteBrewAdType
{
    Interstitial,
    Reward
}
