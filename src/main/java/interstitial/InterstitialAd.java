package interstitial;

import com.evriren.AMTActivity;

/**
 * Interstitial backend of app.ads.AdController, attached to the activity once it is created.
 */
public interface InterstitialAd
{
    void attach(AMTActivity activity);
    boolean show();
    boolean tryShow(long canSkipTime);
    boolean isReady();
    boolean isAvailable();
}
