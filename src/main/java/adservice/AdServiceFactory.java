package adservice;

import com.evriren.ad_services.AdServiceType;

import interstitial.InterstitialAd;

/**
 * Returned by the activity's getNetworkClient(): builds the ad services the game uses, null for a
 * type it does not provide.
 */
public interface AdServiceFactory
{
    AdService createService(AdServiceType type);
    InterstitialAd createInterstitial();
}
