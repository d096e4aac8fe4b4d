package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** Stand-in (see FullscreenAd): one rewarded ad per ad unit; watched to its end, it grants its reward. */
public final class MaxRewardedAd extends FullscreenAd
{
    private static final Map<String, MaxRewardedAd> units = new HashMap<>();

    private MaxRewardedAd(String adUnitId)
    {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity)
    {
        return units.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener)
    {
        this.listener = listener;
    }

    @Override
    void onWatched(MaxAd ad)
    {
        if (listener != null)
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {
                @Override public String getLabel() { return ""; }
                @Override public int getAmount() { return 0; }
            });
    }
}
