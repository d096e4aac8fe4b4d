/*
 * Extends the AppLovin adapter so that each paid-revenue callback is first reported to Firebase
 * Analytics as an ad_impression event. The event carries the ad network, format, ad unit ID and
 * revenue, with USD as the currency, and then the adapter's own handling runs.
 */
package heroes.of.war;

import android.os.Bundle;

import com.evriren.AMTActivity;
import applovin.AppLovinAdapter;
import com.applovin.mediation.MaxAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AdAppLovinImplementation_ww2 extends AppLovinAdapter
{
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        try {
            double revenue = ad.getRevenue();

            Bundle params = new Bundle();

            params.putString("ad_platform", "appLovin");
            params.putString("ad_source", ad.getNetworkName()); // ad_source: AdColony, Vungle, Facebook, AdMob...
            params.putString("ad_format", ad.getFormat().getLabel()); // ad_format: Interstitial, Rewarded, Banner...
            params.putString("ad_unit_name", ad.getAdUnitId());  // ad_unit_name: a_banner_ad...
            params.putDouble("value", revenue); // revenue
            params.putString("currency", "USD");

            FirebaseAnalytics.getInstance(AMTActivity.getActiveInstance()).logEvent("ad_impression", params);
        }catch (Exception e){
            AMTActivity.logInfo("AdAppLovinImplementation", "Fail to log firebase ad revenue: "  + e.getLocalizedMessage());
        }

        // The super call sits outside the try, so the adapter still handles the callback when
        // Firebase logging throws; that failure is only logged.
        super.onAdRevenuePaid(ad);
    }
}
