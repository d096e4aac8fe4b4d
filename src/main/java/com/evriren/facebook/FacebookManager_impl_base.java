/*
 * Declares what a provider must supply to FacebookManager: three requests tagged with a requestId,
 * forwarding of activity results, and four lifecycle hooks.
 */
package com.evriren.facebook;

import android.content.Intent;

/**
 * Every method returns void, so any answer to a login, logout or share request cannot come back
 * through this interface.
 */
public interface FacebookManager_impl_base
{
//------------------------------------------------------------------------------------------------
    void doLogin(long requestId);
//------------------------------------------------------------------------------------------------
    void doLogout(long requestId);
//------------------------------------------------------------------------------------------------
    void doShare(String message, String link, long requestId);
//------------------------------------------------------------------------------------------------
    void onActivityResult(int requestCode, int resultCode, Intent data);
//------------------------------------------------------------------------------------------------
    void onPause();
//------------------------------------------------------------------------------------------------
    void onResume();
//------------------------------------------------------------------------------------------------
    void onStart();
//------------------------------------------------------------------------------------------------
    void onStop();
//------------------------------------------------------------------------------------------------
}
