package com.applovin.mediation.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

/** Stand-in (see com.applovin.sdk.AppLovinSdk): a banner view of an ad unit; it shows no creative. */
public final class MaxAdView extends FrameLayout
{
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context)
    {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        // Ignores format; reports the load at once inside loadAd, where the SDK answers later.
        if (listener != null)
            listener.onAdLoaded(new FullscreenAd.TestAd(adUnitId, MaxAdFormat.BANNER));
    }

    /** A destroyed banner leaves the screen. */
    public void destroy()
    {
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }
}
