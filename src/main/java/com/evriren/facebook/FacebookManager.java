/*
 * Forwards login, logout, share, activity-result and lifecycle calls to the provider that the
 * active AMTActivity returns from getSomeProvider. The provider is fetched once, in the
 * constructor. When there is no active activity or no provider, mImpl stays null and every method
 * returns without doing anything, so callers need no null checks of their own.
 */
package com.evriren.facebook;

import android.content.Intent;

import com.evriren.AMTActivity;

public class FacebookManager
{
    FacebookManager_impl_base mImpl = null;
//------------------------------------------------------------------------------------------------
    public FacebookManager() {
        AMTActivity amt = AMTActivity.getActiveInstance();
        if (amt!=null) mImpl = amt.getSomeProvider();
        // mImpl can only be set when amt is non-null, so this check also covers the amt calls
        // inside the block.
        if (mImpl!=null)
        {
            // Replays start and then resume for a provider attached mid-lifecycle, in the order
            // the activity went through them, so it begins in step with the activity.
            if (amt.isStarted())
                mImpl.onStart();
            if (amt.isActivityResumed())
                mImpl.onResume();
        }
    }
//------------------------------------------------------------------------------------------------
    public void doLogin(long requestId) {
        if (mImpl!=null) mImpl.doLogin(requestId);
    }
//------------------------------------------------------------------------------------------------
    public void doLogout(long requestId) {
        if (mImpl!=null) mImpl.doLogout(requestId);
    }
//------------------------------------------------------------------------------------------------
    public void doShare(String message, String link, long requestId) {
        if (mImpl!=null) mImpl.doShare(message, link, requestId);
    }
//------------------------------------------------------------------------------------------------
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImpl!=null) mImpl.onActivityResult(requestCode, resultCode, data);
    }
//------------------------------------------------------------------------------------------------
    public void onPause() {
        if (mImpl!=null) mImpl.onPause();
    }
//------------------------------------------------------------------------------------------------
    public void onResume() {
        if (mImpl!=null) mImpl.onResume();
    }
//------------------------------------------------------------------------------------------------
    public void onStart() {
        if (mImpl!=null) mImpl.onStart();
    }
//------------------------------------------------------------------------------------------------
    public void onStop() {
        if (mImpl!=null) mImpl.onStop();
    }
//------------------------------------------------------------------------------------------------
}
