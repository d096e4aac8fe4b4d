/*
 * Starts the MRGS service with an AppsFlyer module and sends user id, purchases, events and invite
 * links to it. The constructor registers a conversion listener that reports AppsFlyer data to the
 * active activity's analytics center, then starts the service. Purchases expect a receipt of three
 * Base64 parts, and events are tracked by name only. Invite links are generated asynchronously,
 * with the result passed to the caller's listener. Errors are caught and logged everywhere except
 * the constructor, which has no catch, so a missing active activity makes it throw.
 */
package app.analytics;

import android.content.Context;
import android.util.Base64;

import com.evriren.AMTActivity;
import com.evriren.analytics.IAnalytics;

import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerLinkGenerator;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.tracker.MRGSTracker;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import games.my.mrgs.MRGSModuleParams;

public class MrgsAnalytics extends AnalyticsBase implements IAnalytics {

    public final String tag = "Analytics_MRGS";

    /**
     * isTestMode turns on debug mode for both the service params and the AppsFlyer params.
     * waitForTcf is passed on unchanged.
     */
    public MrgsAnalytics(String mrgsAppId, String mrgsSecret, String devKey, String inviteLink, int waitForTcf, boolean isTestMode) {
        Context appContext = AMTActivity.getActiveInstance().getApplicationContext();
        MRGServiceParams params = MRGServiceParams.init(mrgsAppId, mrgsSecret, MRGSPlatform.ANDROID);

        params.setDebuggable(isTestMode);
        List<MRGSModuleParams> paramsList = new ArrayList<>();

        MRGSAppsFlyerParams appsFlyerParams = MRGSAppsFlyerParams.init(devKey);
        appsFlyerParams.setDebuggable(isTestMode);
        // Seconds that AppsFlyer's start waits for the consent platform's answer (0: no wait).
        appsFlyerParams.setWaitForTCF(waitForTcf);

        // A null or empty invite link is never set on the AppsFlyer params.
        if (inviteLink != null && !inviteLink.isEmpty()) {
            appsFlyerParams.setAppInviteOneLink(inviteLink);
        }

        paramsList.add(appsFlyerParams);

        // The listener goes on the shared AppsFlyer instance before the service starts. Its
        // callbacks look up the activity when they run and drop the data if no activity or
        // analytics center exists.
        MRGSAnalytics.getInstance().getAppsFlyer().setConversionListener(new MRGSAppsFlyer.MRGSAppsFlyerConversionListener() {

            @Override
            public void onAppOpenAttribution(String attributionData) {

                AMTActivity activity = AMTActivity.getActiveInstance();
                if (activity != null && activity.getAnalytics() != null) {
                    activity.getAnalytics().reportConversionData(ConversionDataType.AFAttribution, attributionData);
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                AMTActivity.logInfo(tag, "Fail to process AF attribution data! Error: " + errorMessage);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                AMTActivity.logInfo(tag, "Fail to process AF conversion data! Error: " + errorMessage);
            }

            @Override
            public void onConversionDataSuccess(String campaignsData) {
                AMTActivity activity = AMTActivity.getActiveInstance();
                if (activity != null && activity.getAnalytics() != null) {
                    try {
                        ConversionDataType dataType = ConversionDataType.AFConversion;
                        JSONObject json = new JSONObject(campaignsData);
                        // Only an af_status of exactly "Organic" marks the data as organic. A
                        // missing or different status keeps the conversion type, and invalid JSON
                        // is logged without reporting anything.
                        if (json.has("af_status")) {
                            String af_status = json.get("af_status").toString();
                            if (af_status.equals("Organic")) {
                                dataType = ConversionDataType.AFOrganic;
                            }
                        }
                        // The raw JSON text is forwarded, not the parsed object.
                        activity.getAnalytics().reportConversionData(dataType, campaignsData);
                    } catch (Exception e) {
                        AMTActivity.logInfo(tag, "Fail to process AF conversion data! Exception: " + e.getLocalizedMessage());
                    }
                }
            }
        });

        MRGService.service(appContext, params, paramsList);
    }

    @Override
    public void setUserProperty(String propertyName, String value) {
        try {
            // Only the account id key is used, and other properties are ignored. A null name
            // throws and is logged.
            if (propertyName.equals("amt_account_id")) {
                MRGSUsers.getInstance().setUserId(value);
            }
        } catch (Exception e) {
            AMTActivity.logInfo(tag, "ERROR: " + e.toString());
        }
    }

    @Override
    public Type getType() {
        return Type.MRGS;
    }

    @Override
    public void logRevenue(boolean isInterstitial, String adNetwork, String adUnitName, double revenue) {
    }

    @Override
    public void logPurchase(String store, String itemId, double price, String transactionId, String receipt) {
        try {
            // The receipt must hold exactly three pipe-separated Base64 entries: purchase JSON,
            // signature and purchase token. "a|b" has 2 and is rejected, and a null receipt or bad
            // Base64 throws and is logged.
            String[] rcpt = receipt.split("\\|", -1);
            int num_entries = rcpt.length;
            if (num_entries != 3) {
                AMTActivity.logInfo(tag, "MRGS log purchase failed, wrong params count: " + num_entries);
                return;
            }

            String originalJson = new String(Base64.decode(rcpt[0], Base64.DEFAULT), StandardCharsets.UTF_8);
            String signatureBase64 = new String(Base64.decode(rcpt[1], Base64.DEFAULT), StandardCharsets.UTF_8);
            String purchaseToken = new String(Base64.decode(rcpt[2], Base64.DEFAULT), StandardCharsets.UTF_8);

            // Only the decoded receipt reaches MRGS. Store, item id, price and transaction id
            // appear only in the log.
            MRGSPurchaseEvent mrgsPurchase = MRGSPurchaseEvent.google(purchaseToken, signatureBase64, originalJson);
            MRGSMetrics.addPurchase(mrgsPurchase);

            AMTActivity.logInfo(tag, "MRGS log purchase event: " + store + ", for product id: " + itemId + " and price " + price);
        } catch (Exception e) {
            AMTActivity.logInfo(tag, "ERROR: " + e.toString());
        }
    }

    @Override
    public void logEvent(String event_name, String params) {
        try {
            // Only the name is tracked, and params go to the log alone.
            MRGSTracker.trackEvent(event_name, null);

            AMTActivity.logInfo(tag, "--- Analytics log event: " + event_name + ", params: " + params);
        } catch (Exception e) {
            AMTActivity.logInfo(tag, "ERROR: " + e.toString());
        }
    }

    @Override
    public boolean requestInviteLink(String inviteLinkParams, InviteLinkListener listener) {

        try {
            // A missing active activity throws here and reaches the outer catch, which passes
            // false and the message to the listener.
            Context appContext = AMTActivity.getActiveInstance().getApplicationContext();

            MRGSAppsFlyerLinkGenerator linkGenerator = MRGSAppsFlyerLinkGenerator.generateInviteUrl(appContext);

            try {
                // Every key of the JSON object becomes a link parameter. Invalid JSON returns
                // false without calling the listener.
                JSONObject paramsJson = new JSONObject(inviteLinkParams);
                Iterator<String> paramsKey = paramsJson.keys();
                while (paramsKey.hasNext()) {
                    String key = paramsKey.next();
                    linkGenerator.addParameter(key, paramsJson.getString(key));
                }
            } catch (Exception e) {
                AMTActivity.logInfo(tag, "Fail to parse json params for link generator: " + e.getLocalizedMessage());
                return false;
            }


            // The result arrives later through this callback: true with the URL, or false with the
            // error text.
            linkGenerator.generateLink(appContext, new MRGSAppsFlyerLinkGenerator.ResponseListener() {
                @Override
                public void onResponse(String shareURL) {
                    AMTActivity.logInfo(tag, "Share invite link: " + shareURL);
                    listener.onInviteLink(true, shareURL);
                }

                @Override
                public void onResponseError(String error) {
                    AMTActivity.logInfo(tag, "Share invite link error: " + error);
                    listener.onInviteLink(false, error);
                }
            });

            // True only means the request was started. Success or failure is delivered through the
            // listener.
            return true;

        }
        catch (Exception e) {
            AMTActivity.logInfo(tag, "Fail to generate invite link: " + e.getLocalizedMessage());
            listener.onInviteLink(false, e.getLocalizedMessage());
            return false;
        }
    }

}
