package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

/** Stand-in (see FullscreenAd): an interstitial ad of an ad unit. */
public final class MaxInterstitialAd extends FullscreenAd
{
    public MaxInterstitialAd(String adUnitId, Activity activity)
    {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener)
    {
        this.listener = listener;
    }

    /** A destroyed ad reports nothing more. */
    public void destroy()
    {
        listener = null;
    }
}
