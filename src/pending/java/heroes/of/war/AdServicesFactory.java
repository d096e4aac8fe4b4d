package heroes.of.war;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServicesFactory;
import com.evriren.ad_services.tapjoy.Tapjoy_impl_base;

public class AdServicesFactory implements IAdServicesFactory {

    public AdServicesFactory() {}

    /**
     * Returns null for types not provided by AdServicesHelper, and also for provided types other
     * than asAppLovin, which are only logged.
     */
    @Override
    public IAdService createAdService(AdServiceType adServiceType)
    {
        IAdService result = null;
        if (AdServicesHelper.isProvided(adServiceType))
        {
            switch (adServiceType)
            {
                case asAppLovin:
                    result = new AdAppLovinImplementation_ww2();
                    break;
                default:
                    AMTActivity.log("AdServicesFactory", "unhandled ad service type");
            }
        }
        return result;
    }

    @Override
    public Tapjoy_impl_base createTapjoy()
    {
        // There is no Tapjoy implementation, so callers always get null.
        return null;
    }
}
