/*
 * Contract for one ad provider: load, check and show ads by unit id and video type, forward
 * activity lifecycle and results, and report outcomes through a listener set with
 * setAdServiceListener.
 */
package com.evriren.ad_services;

import android.content.Intent;

public interface IAdService {
    AdServiceType getType();
    void loadVideo(String unitId, AdVideoType type);
    boolean hasAd(String unitId, AdVideoType type);
    boolean show(String unitId, AdVideoType type);
    void doAction(String action);
    void resume();
    void pause();
    void destroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void setAdServiceListener(IAdServiceListener listener);
    void setAdvertisingId(String id);
}
