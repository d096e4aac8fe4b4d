package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in (see com.applovin.sdk.AppLovinSdk): what a rewarded and an interstitial ad share. A load
 * gets a test ad, or no fill while the setting heroes.of.war.applovin_no_fill (system property) is
 * "true"; showing the loaded ad reports it displayed, its revenue paid, the reward (rewarded ads)
 * and hidden. Every answer comes on the main thread, after the call, as the SDK's do.
 */
abstract class FullscreenAd
{
    static final String NO_FILL_PROPERTY = "heroes.of.war.applovin_no_fill";
    /** What a test ad earns, in USD. */
    static final double TEST_AD_REVENUE = 0.02;

    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    FullscreenAd(String adUnitId, MaxAdFormat format)
    {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener)
    {
        revenueListener = listener;
    }

    public void loadAd()
    {
        mainThread.post(() -> {
            if (Boolean.getBoolean(NO_FILL_PROPERTY))
            {
                loaded = null;
                if (listener != null)
                    listener.onAdLoadFailed(adUnitId, new LoadError(204, "No Fill"));
                return;
            }
            loaded = new TestAd(adUnitId, format);
            if (listener != null)
                listener.onAdLoaded(loaded);
        });
    }

    public boolean isReady()
    {
        return loaded != null;
    }

    /** Shows the loaded ad once; without one there is nothing to show. */
    public void showAd(Activity activity)
    {
        MaxAd ad = loaded;
        if (ad == null)
            return;
        loaded = null;
        mainThread.post(() -> {
            if (listener != null)
                listener.onAdDisplayed(ad);
            if (revenueListener != null)
                revenueListener.onAdRevenuePaid(ad);
            onWatched(ad);
            if (listener != null)
                listener.onAdHidden(ad);
        });
    }

    /** Called when the ad was watched to its end, before it is hidden. */
    void onWatched(MaxAd ad) {}

    /** A test ad of the stand-in: no network behind it, a fixed revenue of known precision. */
    static final class TestAd implements MaxAd
    {
        private final String adUnitId;
        private final MaxAdFormat format;

        TestAd(String adUnitId, MaxAdFormat format)
        {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        @Override public MaxAdFormat getFormat() { return format; }
        @Override public String getAdUnitId() { return adUnitId; }
        @Override public String getNetworkName() { return "AppLovin"; }
        @Override public String getNetworkPlacement() { return adUnitId; }
        @Override public Object getWaterfall() { return null; }
        @Override public long getRequestLatencyMillis() { return 0; }
        @Override public String getCreativeId() { return "test"; }
        @Override public String getAdReviewCreativeId() { return ""; }
        @Override public double getRevenue() { return TEST_AD_REVENUE; }
        @Override public String getRevenuePrecision() { return "exact"; }
        @Override public String getDspName() { return ""; }
        @Override public String getDspId() { return ""; }
        @Override public Object getNativeAd() { return null; }
    }

    static final class LoadError implements MaxError
    {
        private final int code;
        private final String message;

        LoadError(int code, String message)
        {
            this.code = code;
            this.message = message;
        }

        @Override public int getCode() { return code; }
        @Override public String getMessage() { return message; }
        @Override public int getMediatedNetworkErrorCode() { return 0; }
        @Override public String getMediatedNetworkErrorMessage() { return ""; }
        @Override public Object getWaterfall() { return null; }
        @Override public long getRequestLatencyMillis() { return 0; }
        @Override public String getAdLoadFailureInfo() { return message; }
    }
}
