/*
 * Coordinates the analytics providers, a message tracker and a consent provider, all taken from
 * the active AMTActivity. Results go back to AMTRoot on the GL thread. start sets up the tracker
 * and consent, and provider initialisation waits for consent when a consent provider exists. The
 * typed methods take integer provider indexes and skip the call when no registered provider has
 * that type. Conversion data that arrives before a nonzero install id is held per type and flushed
 * by setInstallId.
 */
package com.evriren.analytics;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;


public class AnalyticsCenter
{
    /**
     * Empty by default, so the loops and findService do nothing before initServices. It is
     * replaced only if the activity returns a non-null array.
     */
    public IAnalytics[] providers = new IAnalytics[]{};
    public ICrashlytics tracker = null;
    public IConsent consent = null;
    public final String tag = "AnalyticsCenter";

    /**
     * Zero means the install id is not yet known; while it is zero, reportConversionData buffers
     * instead of sending.
     */
    public long installId = 0;
    // conversion data received before the install id is known
    public final HashMap<IAnalytics.ConversionDataType, String> pendingConversions = new HashMap<>();

    static public void notifyInviteLink(boolean success, String link, long cbId)
    {
        AMTRoot.onAnalyticsInviteLink(success, link, cbId);
    }

    /**
     * Provider callbacks may arrive on any thread, so delivery hops to the GL thread. The link is
     * dropped when there is no active activity.
     */
    static public void deliverInviteLink(long cbId, boolean success, String link)
    {
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null) {
            activity.runOnGlThread(() -> AnalyticsCenter.notifyInviteLink(success, link, cbId));
        }
    }

    public void logLaunchStep(String tag)
    {
        // Lowercases using the default locale and replaces only spaces, so "Main Menu" logs
        // "launch_step_main_menu".
        String tagN = tag.toLowerCase().replace(' ', '_');
        logEvent("launch_step_" + tagN);
    }

    /**
     * Linear scan that returns the first provider whose getType matches, or null when none does.
     */
    public IAnalytics findService(IAnalytics.Type type)
    {
        for (IAnalytics provider : providers) {
            if (provider.getType() == type) {
                return provider;
            }
        }
        return null;
    }

    public final void initServices()
    {
        IAnalytics[] providersME = AMTActivity.getActiveInstance().getAnalyticsProviders();
        if (providersME != null) {
            providers = providersME;
        }
        for (IAnalytics provider : providers)
        {
            provider.init();
        }
    }

    /**
     * Returns whatever the consent provider's showPreferences returns, or false when there is
     * none.
     */
    public boolean hasConsent()
    {
        return consent != null ? consent.showPreferences() : false;
    }

    public void destroyConsent() {
        if (consent != null) {
            consent.destroy();
        }
    }

    public boolean sendMrgsEvent(String source, long cbId)
    {
        // A cbId of 0 means there is no callback to deliver to, so no link is requested.
        if (cbId == 0) {
            return false;
        }
        IAnalytics dest = findService(IAnalytics.Type.MRGS);
        if (dest != null) {
            // The provider's return value is passed through, and the link later reaches AMTRoot on
            // the GL thread with the same cbId.
            return dest.requestInviteLink(source, (boolean success, String link) -> AnalyticsCenter.deliverInviteLink(cbId, success, link));
        }
        return false;
    }

    public Set getConsentFlags()
    {
        return consent != null ? consent.getEnabledVendorIds() : Collections.emptySet();
    }

    public boolean hasConsentFlag(int i)
    {
        // False whenever no consent provider is set.
        return consent != null ? consent.getFlagValue(IConsent.ConsentFlag.fromIndex(i)) : false;
    }

    /**
     * The tracker is set up before consent, so logEvent and setUserId reach it while consent is
     * still pending. With no active activity, neither initialisation nor ready runs.
     */
    public void start(Runnable ready) {
        try {
            AMTActivity activity = AMTActivity.getActiveInstance();
            if (activity != null) {
                tracker = activity.getStoreProvider();
                if (tracker != null) {
                    tracker.init();
                }
                consent = activity.getConsentProvider();

                if (consent != null) {
                    // Provider initialisation and ready are deferred until the consent provider
                    // invokes this runnable.
                    consent.init(() -> AnalyticsCenter.this.initAndRun(ready));
                } else {
                    initServices();
                    ready.run();
                }
            }
        } catch (Exception e) {
            // Any failure during setup still runs ready, though providers may then stay
            // uninitialised.
            AMTActivity.logInfo(tag, "ERROR: " + e);
            ready.run();
        }
    }

    public final void initAndRun(Runnable ready)
    {
        initServices();
        ready.run();
    }

    public final void sendConversionData(IAnalytics.ConversionDataType type, String purchaseData)
    {
        // Sends the ordinal, so AFOrganic arrives as 2; reordering the enum changes the values
        // AMTRoot receives.
        AMTRoot.onAnalyticsConversionData(type.ordinal(), purchaseData, installId);
    }

    public void logRevenue(IAnalytics.Type providerType, boolean isMrgs, String source, String planId, double priority)
    {
        IAnalytics dest = findService(providerType);
        // Revenue with a priority of zero or less is dropped.
        if (dest != null && priority > 0) {
            dest.logRevenue(isMrgs, source, planId, priority);
        }
    }

    public void logEvent(String name)
    {
        try {
            if (tracker != null) {
                tracker.logMessage(name);
            }
        } catch (Exception e) {
            AMTActivity.logInfo(tag, "ERROR: " + e);
        }
    }

    public void logTypedEvent(int providerType, String name, String params)
    {
        // Indexes outside 0–6 map to Num, so the call is dropped unless some provider reports type
        // Num.
        IAnalytics dest = findService(IAnalytics.Type.fromIndex(providerType));
        if (dest != null) {
            dest.logEvent(name, params);
        }
    }

    public void logTypedRevenue(int providerType, String productId, String isoCode, double price, String tranId, String token)
    {
        IAnalytics dest = findService(IAnalytics.Type.fromIndex(providerType));
        if (dest != null) {
            dest.logPurchase(productId, isoCode, price, tranId, token);
        }
    }

    public void reportConversionData(IAnalytics.ConversionDataType type, String data)
    {
        if (installId != 0) {
            AMTActivity activity = AMTActivity.getActiveInstance();
            if (activity != null) {
                activity.runOnGlThread(() -> AnalyticsCenter.this.sendConversionData(type, data));
            }
        } else {
            // A later report of the same type overwrites the earlier buffered value.
            pendingConversions.put(type, data);
        }
    }

    public void pauseServices()
    {
	for (IAnalytics provider : providers)
            provider.onPause();
    }

    public void resumeServices()
    {
	for (IAnalytics provider : providers)
            provider.onResume();
    }

    public void setInstallId(long installId) {
        // Assigned before the loop so each reportConversionData call takes the sending branch
        // instead of buffering into the map being iterated.
        this.installId = installId;
        if (installId != 0) {
            // send pending conversion data
            for (Map.Entry<IAnalytics.ConversionDataType, String> item : pendingConversions.entrySet()) {
                reportConversionData(item.getKey(), item.getValue());
            }
            pendingConversions.clear();
        }
    }

    public void setUserId(String id)
    {
        try {
            if (tracker != null) {
                // Passes a key|value string, so id "42" becomes "amt_account_id|42".
                tracker.setParams("amt_account_id|" + id);
            }
        } catch (Exception e) {
            AMTActivity.logInfo(tag, "ERROR: " + e);
        }
    }

    public void setUserProperty(int provider, String propName, String propVal)
    {
        IAnalytics dest = findService(IAnalytics.Type.fromIndex(provider));
        if (dest != null) {
            dest.setUserProperty(propName, propVal);
        }
    }
}
