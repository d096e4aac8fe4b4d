/*
 * Reports app events to Facebook and hands Facebook results back to native code. The constructor
 * needs an active AMTActivity: it turns on app-event logging and builds the logger and callback
 * manager. Purchases and named events go through that one logger. Activity results pass to the
 * callback manager, and any exception it throws becomes an "error" result. onResult clears the
 * pending callback and action, then posts AMTRoot.onFacebookResult to the GL thread.
 */
package com.evriren.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import xmlwise.Plist;

public class FacebookManager_impl_analytics implements FacebookManager_impl_base {
    final static String TAG = "amtFB";

    enum Action { Login, Logout, ShareContent, aNum }

    /**
     * Native completion callback address; 0 means none pending. onResult reads it once and then
     * zeroes it.
     */
    long mCompleteCallbackAddress;
    Action mAction;
    boolean mCanChangeAction;

    final static String[] msLoginPermissions = { "public_profile", "email" };
    final static String[] msSharePermissions = { "publish_actions" };

    AppEventsLogger mLogger;

    CallbackManager mCallbackManager;

    public FacebookManager_impl_analytics() {
        mCompleteCallbackAddress = 0;
        // aNum acts as the "no action" value, and onResult restores it after each result.
        mAction = Action.aNum;
        mCanChangeAction = false;

        AppEventsLogger.activateApp(AMTActivity.getActiveInstance().getApplication());

        mCanChangeAction = true;

        mLogger = AppEventsLogger.newLogger(AMTActivity.getActiveInstance());

        mCallbackManager = CallbackManager.Factory.create();
    }

    public void onStart() {
        mCanChangeAction = true;
    }

    public void onPause() {
    }

    public void onResume() {

    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final AMTActivity act = AMTActivity.getActiveInstance();
        if (act == null)
            return;
        try {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (final Exception e) {
            act.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    // Reports the action current when the exception is handled, as its ordinal.
                    onException(mAction.ordinal(), e);
                }
            });
        }
    }

    private void onException(int action, Exception e) {
        Map<String, String> params = new HashMap<String, String>();
        // The message may be null, and it is then stored as a null value under "error".
        params.put("error", e.getMessage());
        onResult(action, false, params);
    }

    public void onResult(int action, final boolean success, Object params) {
        final AMTActivity act = AMTActivity.getActiveInstance();
        if (act == null)
            return;

        // Copied before the fields are reset, so the runnable reports to the callback that was
        // pending while a new request can start at once.
        final long completeCallbackAddress = mCompleteCallbackAddress;
        mCompleteCallbackAddress = 0;
        mAction = Action.aNum;
        mCanChangeAction = true;

        String plist = null;
        // With null params the native call gets null data and length 0.
        if (params != null)
            plist = Plist.toPlist(params);

        final byte[] data;

        if (plist != null)
            data = plist.getBytes();
        else
            data = null;

        act.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                AMTRoot.onFacebookResult(success, completeCallbackAddress, data, data != null ? data.length : 0);
            }
        });
    }

    @Override
    public void doLogin(long completeCallbackAddress) {

    }

    @Override
    public void doLogout(long completeCallbackAddress) {
    }

    @Override
    public void doShare(String caption, String url, long completeCallbackAddress) {
    }

    void doShareImpl(String caption, String url) {
    }

    public void logPurchase(double price, String id) {
        Bundle b = new Bundle();
        b.putString("fb_content_id", id != null ? id : "");
        // BigDecimal.valueOf goes through Double.toString, so 1.99 stays 1.99 and not its binary
        // expansion; the currency is always USD.
        mLogger.logPurchase(BigDecimal.valueOf(price),
                Currency.getInstance("USD"), b);

    }

    public void logEvent(String eventName) {
        mLogger.logEvent(eventName);
    }

}
