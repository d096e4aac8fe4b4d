package app.gamecenter;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IConsent;

/**
 * Forwards the activity's calls to the game services backend it supplies; without one, queries
 * answer false or "" and lifecycle calls do nothing.
 */
public class Callbacks
{
    public interface AdvertisingIdListener
    {
        void onAdvertisingIdLoaded(String id);
    }

    public interface AdIdListener
    {
        void onAdvertisingId(String id);
    }

    GameServices impl;

    /**
     * The backend is brought up to the start and resume state the activity has already reached.
     */
    public Callbacks()
    {
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null)
            impl = activity.getAccountProvider();

        if (impl != null)
        {
            impl.init(activity);
            if (activity.isStarted())
                impl.onStart();
            if (activity.isActivityResumed())
                impl.onResume();
        }
    }

    /**
     * The listener gets "" when consent is required and personalized advertising was not
     * accepted, or when there is no backend; otherwise the backend looks the id up.
     */
    public void requestAdvertisingId(AdvertisingIdListener listener)
    {
        boolean mustReturnEmptyString = false;

        AMTActivity activity = AMTActivity.getActiveInstance();
        AnalyticsCenter analytics = activity != null ? activity.getAnalytics() : null;
        if (analytics != null
                && analytics.hasConsentFlag(IConsent.ConsentFlag.IsConsentRequired.ordinal())
                && !analytics.hasConsentFlag(IConsent.ConsentFlag.HasAcceptedPersonalizedAdvertising.ordinal()))
            mustReturnEmptyString = true;

        if (mustReturnEmptyString || impl == null)
            listener.onAdvertisingIdLoaded("");
        else
            impl.fetchAdvertisingId(listener::onAdvertisingIdLoaded);
    }

    public boolean isSignedIn()
    {
        return impl != null && impl.isSignedIn();
    }

    public String getAccountId()
    {
        return impl != null ? impl.getPlayerId() : "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (impl != null)
            impl.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart()
    {
        if (impl != null)
            impl.onStart();
    }

    public void onResume()
    {
        if (impl != null)
            impl.onResume();
    }

    public void onPause()
    {
        if (impl != null)
            impl.onPause();
    }

    public void onStop()
    {
        if (impl != null)
            impl.onStop();
    }

    public void release(AMTActivity activity)
    {
        impl = null;
    }
}
