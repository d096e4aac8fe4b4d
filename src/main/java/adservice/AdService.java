/*
 * Declares what one ad backend must answer. A listener is set to receive load and reward results,
 * ads are loaded, checked and shown per ad unit id and video type, and resume, pause, destroy and
 * activity results are passed through.
 */
package adservice;

import android.content.Intent;

import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdVideoType;

/**
 * One ad network backend as app.ads.AdController drives it, addressed by ad unit id.
 */
public interface AdService
{
    AdServiceType getType();
    void setListener(AdServiceListener listener);
    void loadAd(String adId, AdVideoType type);
    boolean isAdReady(String adId, AdVideoType type);
    boolean showAd(String adId, AdVideoType type);
    void request(String adId, boolean show);
    void setCustomData(String data);
    void setData(String data);
    void setAdvertisingId(String id);
    void resume();
    void pause();
    void destroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
