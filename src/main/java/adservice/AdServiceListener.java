package adservice;

import com.evriren.ad_services.AdServiceType;

/**
 * Load and show results of an AdService: prepared reports a finished load, reward the end of a
 * show.
 */
public interface AdServiceListener
{
    void onAdPrepared(AdServiceType type, String adId, boolean video, String customData);
    void onAdReward(AdServiceType type, boolean success, float amount, String rewardType);
}
