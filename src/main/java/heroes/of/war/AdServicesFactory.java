/*
 * Supplies ad services by type. Only AppLovin gets an instance, and only when AdServicesHelper
 * reports that type as provided. Every other case, and every interstitial request, yields null.
 */
package heroes.of.war;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;

import adservice.AdService;
import adservice.AdServiceFactory;
import interstitial.InterstitialAd;

public class AdServicesFactory implements AdServiceFactory {

    public AdServicesFactory() {}

    @Override
    public AdService createService(AdServiceType adServiceType)
    {
        // Stays null for unprovided or unhandled types, so callers must handle a null service.
        AdService result = null;
        if (AdServicesHelper.isProvided(adServiceType))
        {
            switch (adServiceType)
            {
                case asAppLovin:
                    result = new AdAppLovinImplementation_ww2();
                    break;
                default:
                    AMTActivity.logInfo("AdServicesFactory", "unhandled ad service type");
            }
        }
        return result;
    }

    @Override
    public InterstitialAd createInterstitial()
    {
        return null;
    }
}
