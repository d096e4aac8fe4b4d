/*
 * Runs a two-stage consent flow: init resolves the MRGS GDPR agreement first and only then starts
 * the Didomi consent notice, passing the caller's callback through both stages. The GDPR stage
 * continues at once, continues after the agreement is shown and accepted, or finishes the activity
 * on error. The Didomi stage stores the callback, registers an event listener and this object as
 * its listener, sets up the SDK and shows the notice; onReceiveConsentStatus then runs the
 * callback once on the UI thread. Later, the flag getters, the vendor set and the preferences
 * screen query the Didomi and GDPR singletons, and destroy unregisters both listeners.
 */
package com.evriren.analytics.impl;

import android.app.Activity;
import android.content.Context;

import com.evriren.AMTActivity;
import com.evriren.analytics.IConsent;

import games.my.mrgs.MRGSError;
import games.my.mrgs.didomi.MRGSDidomi;
import games.my.mrgs.didomi.MRGSDidomiListener;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement;
import games.my.mrgs.gdpr.MRGSGDPRAgreement;
import games.my.mrgs.gdpr.MRGSGDPRShowParams;
import games.my.mrgs.gdpr.MRGSGDPRShowReason;
import games.my.mrgs.gdpr.MRGSGDRPShowResult;

import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.ErrorEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.ReadyEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;
import io.didomi.sdk.models.UserStatus;

import java.util.Collections;
import java.util.Set;

public class Consent_MRGS extends Consent_empty implements MRGSDidomiListener
{
    private final String TAG = "Consent_MRGS";

    private final String mMRGSAppId;
    private final String mMRGSAppSecret;
    private final String mGDPRFilePath;
    private final boolean mGDPROnlyEU;
    private final String mDidomiAppKey;
    private final String mDidomiNoticeId;
    /**
     * Completion callback handed to _processTCF; onReceiveConsentStatus runs it and then clears
     * it, so a second status notification does not run it again.
     */
    private Runnable mDidomiInitializeCompleteCallback;
    /**
     * While true, a Didomi error event completes initialization as if consent status had arrived.
     * It is set just before setup and cleared on the first status notification, so errors after
     * that are only logged.
     */
    private boolean mDidomiCompleteInitializationIfError;
    /**
     * Set by the Didomi ready event and never reset here; it gates CanShowConsentPreferences.
     */
    private boolean mDidomiIsReady;
    /**
     * Kept so destroy can remove the same listener instance that was registered.
     */
    private EventListener mDidomiEventListener;

    public Consent_MRGS(String mr_app_id, String mr_app_secret, String gdpr_file_path, boolean gdpr_only_eu, String didomi_app_key, String didomi_notice_id)
    {
        super();
        mMRGSAppId = mr_app_id;
        mMRGSAppSecret = mr_app_secret;
        mGDPRFilePath = gdpr_file_path;
        mGDPROnlyEU = gdpr_only_eu;
        mDidomiAppKey = didomi_app_key;
        mDidomiNoticeId = didomi_notice_id;
    }

    @Override
    public void init(Runnable callback)
    {
        // The TCF stage starts only from inside the GDPR callback, so the Didomi notice never
        // appears before the GDPR agreement is resolved; if the activity is finished on error,
        // callback never runs.
        _processGDPR(() -> _processTCF(callback));
    }

    /**
     * AMTActivity.getActiveInstance() must not be null here; unlike _processTCF, this method has no early
     * return.
     */
    public void _processGDPR(Runnable callback)
    {
        AMTActivity activity = AMTActivity.getActiveInstance();
        Context context = activity.getApplicationContext();

        MRGSGDPR.getInstance().setup(context, mMRGSAppId, mMRGSAppSecret);
        MRGSGDPR.getInstance().onlyEU(mGDPROnlyEU);

        MRGSGDPRShowParams params = new MRGSGDPRShowParams();
        params.setBackgroundColor(0, 0, 0, 0);
        // The same file path serves the initial, version-update and publisher-update agreements,
        // so all three reasons show the same document.
        params.setInitialAgreementFile(mGDPRFilePath);
        params.setUpdateAgreementFile(mGDPRFilePath);
        params.setPublisherUpdateFile(mGDPRFilePath);

        MRGSGDPR.getInstance().shouldShowAgreement(activity, (MRGSGDPRShowReason reason, MRGSGDPRAgreement agreement) ->
        {
            // Only these three reasons show the agreement; any other reason skips straight to the
            // next stage.
            if(reason == MRGSGDPRShowReason.INITIAL || reason == MRGSGDPRShowReason.VERSION_UPDATE || reason == MRGSGDPRShowReason.PUBLISHER_UPDATE)
            {
                MRGSGDPR.getInstance().showAgreement(activity, params, (MRGSGDRPShowResult result, MRGSError err) ->
                {
                    // An error from showing the agreement is treated as rejection and finishes the
                    // activity without running callback; when err and result are both null,
                    // neither branch runs and callback is not called.
                    if(err != null)
                    {
                        AMTActivity.logInfo(TAG, "User rejected gdpr, close app");
                        activity.finish();
                    }
                    else if(result != null)
                    {
                        AMTActivity.logInfo(TAG, "User accepted gdpr, goto next step");
                        callback.run();
                    }
                });
            }
            else
            {
                AMTActivity.logInfo(TAG, "There're no any reasons to show agreement, goto next step");
                callback.run();
            }
        });
    }

    public void _processTCF(Runnable callback)
    {
        AMTActivity activity = AMTActivity.getActiveInstance();
        // Without an active activity this stage returns before storing the callback, so init's
        // callback is never run.
        if(activity == null)
            return;

        Context context = activity.getApplicationContext();

        // Stored before setup so that a later status or error notification can find it.
        mDidomiInitializeCompleteCallback = callback;

        // Configure & init DidomiSDK
        DidomiInitializeParameters parameters = new DidomiInitializeParameters(mDidomiAppKey, null, null, null, false, null, mDidomiNoticeId);
        EventListener event_listener = new EventListener()
        {
            @Override
            public void consentChanged(ConsentChangedEvent consentChangedEvent)
            {
                AMTActivity.logInfo(TAG, "#ConsentChanged was called.");
            }

            @Override
            public void error(ErrorEvent errorEvent)
            {
                AMTActivity.logInfo(TAG, "#OnError was called: " + errorEvent.getErrorMessage());
                // During initialization an error completes the flow through
                // onReceiveConsentStatus, which runs the stored callback; afterwards errors are
                // only logged.
                if(mDidomiCompleteInitializationIfError)
                    Consent_MRGS.this.onReceiveConsentStatus();
            }

            @Override
            public void hideNotice(HideNoticeEvent hideNoticeEvent)
            {
                AMTActivity.logInfo(TAG, "#OnHideNotice was called.");
            }

            @Override
            public void hidePreferences(HidePreferencesEvent hidePreferencesEvent)
            {
                AMTActivity.logInfo(TAG, "#OnHidePreferences was called.");
            }

            @Override
            public void ready(ReadyEvent readyEvent)
            {
                AMTActivity.logInfo(TAG, "#OnReady was called.");
                mDidomiIsReady = true;
            }

            @Override
            public void showNotice(ShowNoticeEvent showNoticeEvent)
            {
                AMTActivity.logInfo(TAG, "#OnShowNotice was called.");
            }

            @Override
            public void showPreferences(ShowPreferencesEvent showPreferencesEvent)
            {
                AMTActivity.logInfo(TAG, "#OnShowPreferences was called.");
            }
        };
        mDidomiEventListener = event_listener;
        // Both listeners are registered and the error flag is armed before setup and showNotice
        // are called.
        MRGSDidomi.getInstance().addEventListener(event_listener);
        MRGSDidomi.getInstance().setOnDidomiListener(this);
        mDidomiCompleteInitializationIfError = true;
        MRGSDidomi.getInstance().setup(context, parameters);
        MRGSDidomi.getInstance().showNotice(activity);
    }

    @Override
    public void destroy()
    {
        MRGSDidomi.getInstance().setOnDidomiListener(null);
        if(mDidomiEventListener != null)
        {
            MRGSDidomi.getInstance().removeEventListener(mDidomiEventListener);
            mDidomiEventListener = null;
        }
    }

    @Override
    public Set<String> getEnabledVendorIds()
    {
        // Returns the globally enabled vendor ids from the current user status, or an empty set
        // when getUserStatus returns null.
        UserStatus user_status = MRGSDidomi.getInstance().getUserStatus();
        if(user_status != null)
        {
            return user_status.getVendors().getGlobal().getEnabled();
        }
        else
        {
            return Collections.emptySet();
        }
    }

    @Override
    public boolean getFlagValue(ConsentFlag flag)
    {
        boolean result = false;

        // Each flag maps to one SDK query; an unmatched flag is logged and yields false.
        switch (flag)
        {
            case IsConsentRequired:
                result = MRGSDidomi.getInstance().isConsentRequired();
                break;

            case HasAcceptedAdvertising:
                result = MRGSDidomi.getInstance().hasAcceptedAdvertising();
                break;

            case HasAcceptedPersonalizedAdvertising:
                result = MRGSDidomi.getInstance().hasAcceptedPersonalizedAdvertising();
                break;

            case IsGDPRShown: {
                // True once an accepted agreement is stored; this needs a non-null active activity
                // for its context.
                MRGSGDPRAcceptedAgreement agreement = MRGSGDPR.getInstance().getAcceptedAgreement(AMTActivity.getActiveInstance().getApplicationContext());
                result = agreement != null;
                break;
            }

            case CanShowConsentPreferences:
                // Requires the Didomi ready event to have fired as well as consent being required.
                result = mDidomiIsReady && MRGSDidomi.getInstance().isConsentRequired();
                break;

            default:
                AMTActivity.logInfo(TAG, "Invalid flag type: " + flag);
        }
        return result;
    }

    @Override
    public boolean showPreferences()
    {
        // Returns true whenever the call does not throw; any exception is logged and yields false.
        try
        {
            MRGSDidomi.getInstance().showPreferences(AMTActivity.getActiveInstance());
            return true;
        }
        catch (Exception e)
        {
            AMTActivity.logInfo(TAG, "Fail to show consent preferences: " + e.getLocalizedMessage());
        }
        return false;
    }

    @Override
    public void onReceiveConsentStatus()
    {
        AMTActivity.logInfo(TAG, "#onReceiveConsentStatus was called." +
                " acceptedAds = " + MRGSDidomi.getInstance().hasAcceptedAdvertising() +
                ", acceptedPersonalizedAds = " + MRGSDidomi.getInstance().hasAcceptedPersonalizedAdvertising()
        );

        // Cleared first so that later Didomi errors no longer re-enter this method.
        mDidomiCompleteInitializationIfError = false;

        Activity activity = AMTActivity.getActiveInstance();
        // With no active activity nothing is posted and the stored callback stays pending.
        if(activity != null)
        {
            // The callback runs on the UI thread and is then cleared, so it runs at most once even
            // if status arrives again.
            activity.runOnUiThread(() -> {
                if(mDidomiInitializeCompleteCallback != null)
                {
                    mDidomiInitializeCompleteCallback.run();
                    mDidomiInitializeCompleteCallback = null;
                }
            });
        }
    }
}
