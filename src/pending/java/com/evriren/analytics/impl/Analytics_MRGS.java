/*
 * Connects the app to the MRGS service with an AppsFlyer module. It forwards conversion and
 * attribution data to the activity's analytics center, generates AppsFlyer invite links, and sends
 * events, purchases and the account id to MRGS. The constructor does all the setup: it builds the
 * service and module params, registers the conversion listener and then starts MRGService. The
 * other methods catch exceptions and log them rather than propagating them.
 */
package com.evriren.analytics.impl;

import android.content.Context;
import android.util.Base64;

import com.evriren.AMTActivity;
import com.evriren.analytics.IAnalytics;

import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSModuleParams;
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

public class Analytics_MRGS extends Analytics_empty
{
    private final String TAG = "Analytics_MRGS";

    public Analytics_MRGS(String app_id, String app_secret, String af_key, String af_onelink_id, boolean debuggable)
    {
        // AMTActivity.get() must return an activity here, because the context is taken without a
        // null check.
        Context context = AMTActivity.get().getApplicationContext();

        MRGServiceParams service_params = MRGServiceParams.init(app_id, app_secret, MRGSPlatform.ANDROID);
        service_params.setDebuggable(debuggable);

        List<MRGSModuleParams> modules_params = new ArrayList<>();

        MRGSAppsFlyerParams af_params = MRGSAppsFlyerParams.init(af_key);
        af_params.setDebuggable(debuggable);
        // The OneLink id is optional and is skipped when null or empty.
        if(af_onelink_id != null && !af_onelink_id.isEmpty())
            af_params.setAppInviteOneLink(af_onelink_id);
        modules_params.add(af_params);

        // The conversion listener is set before MRGService.service starts the module.
        MRGSAnalytics.getInstance().getAppsFlyer().setConversionListener(new MRGSAppsFlyer.MRGSAppsFlyerConversionListener()
        {
            @Override
            public void onConversionDataSuccess(String s)
            {
                // The data is dropped silently when there is no activity or analytics center.
                AMTActivity activity = AMTActivity.get();
                if(activity != null && activity.getAnalyticsCenter() != null)
                {
                    try
                    {
                        ConversionDataType type = ConversionDataType.AFConversion;
                        JSONObject json = new JSONObject(s);
                        // Only an af_status of exactly "Organic" marks the data as organic; a
                        // missing status or any other value is reported as AFConversion. The raw
                        // JSON string, not the parsed object, is forwarded.
                        if(json.has("af_status") && json.get("af_status").toString().equals("Organic"))
                            type = ConversionDataType.AFOrganic;
                        activity.getAnalyticsCenter().onConversionData(type, s);
                    }
                    catch (Exception e)
                    {
                        AMTActivity.log(TAG, "Fail to process AF conversion data! Exception: " + e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onConversionDataFail(String s)
            {
                AMTActivity.log(TAG, "Fail to process AF conversion data! Error: " + s);
            }

            @Override
            public void onAppOpenAttribution(String s)
            {
                AMTActivity activity = AMTActivity.get();
                if(activity != null && activity.getAnalyticsCenter() != null)
                    activity.getAnalyticsCenter().onConversionData(ConversionDataType.AFAttribution, s);
            }

            @Override
            public void onAttributionFailure(String s)
            {
                AMTActivity.log(TAG, "Fail to process AF attribution data! Error: " + s);
            }
        });

        MRGService.service(context, service_params, modules_params);
    }

    @Override
    public IAnalytics.Type getType()
    {
        return Type.MRGS;
    }

    @Override
    public boolean generateInviteLink(String json_params, InviteLinkListener listener)
    {
        try
        {
            Context context = AMTActivity.get().getApplicationContext();

            boolean result = true;

            // Each top-level key of json_params becomes a link parameter; for example
            // {"channel":"x"} adds channel=x.
            MRGSAppsFlyerLinkGenerator generator = MRGSAppsFlyerLinkGenerator.generateInviteUrl(context);
            try
            {
                JSONObject json = new JSONObject(json_params);
                Iterator<String> iter = json.keys();
                while (iter.hasNext())
                {
                    String key = iter.next();
                    String value = json.getString(key);
                    generator.addParameter(key, value);
                }
            }
            catch(Exception e)
            {
                // A parse failure returns false without calling the listener, unlike the outer
                // catch, which also reports the failure to it.
                result = false;
                AMTActivity.log(TAG, "Fail to parse json params for link generator: " + e.getLocalizedMessage());
            }

            if(!result)
                return false;

            // Generation is asynchronous: the true return only means the request started, and the
            // link or the error arrives later through the listener.
            generator.generateLink(context, new MRGSAppsFlyerLinkGenerator.ResponseListener()
            {
                @Override
                public void onResponse(String s)
                {
                    AMTActivity.log(TAG, "Share invite link: " + s);
                    listener.onResult(true, s);
                }

                @Override
                public void onResponseError(String s)
                {
                    AMTActivity.log(TAG, "Share invite link error: " + s);
                    listener.onResult(false, s);
                }
            });

            return true;

        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to generate invite link: " + e.getLocalizedMessage());
            // Any exception before the request starts, such as from a missing activity, is
            // reported to the listener as well as through the false return.
            listener.onResult(false, e.getLocalizedMessage());
        }
        return false;
    }

    @Override
    public void logEvent(String event_name, String event_data_json)
    {
        try
        {
            // Only the event name reaches MRGS; event_data_json appears only in the log line.
            MRGSTracker.trackEvent(event_name, null);
            AMTActivity.log(TAG, "--- Analytics log event: "+event_name+", params: "+event_data_json);
        }
        catch(Exception e)
        {
            AMTActivity.log(TAG, "ERROR: "+e.toString());
        }
    }

    @Override
    public void logPurchase(String event_name, String product_id, double price, String currency, String purchase_data)
    {
        try
        {
            String java_nonnull_separator = "\\|";
            // purchase_data must hold exactly three pipe-separated Base64 fields: title,
            // description and token. For example "t|d|k" splits into 3 parts, while "t|d" gives 2,
            // so the purchase is logged as failed and skipped. Limit -1 keeps an empty last field
            // so that it still counts.
            String[] purchase_split = purchase_data.split(java_nonnull_separator, -1);
            if(purchase_split.length != 3)
            {
                AMTActivity.log(TAG, "MRGS log purchase failed, wrong params count: "+purchase_split.length);
                return;
            }
            else
            {
                String product_title = new String(Base64.decode(purchase_split[0], Base64.DEFAULT), StandardCharsets.UTF_8);
                String product_desc = new String(Base64.decode(purchase_split[1], Base64.DEFAULT), StandardCharsets.UTF_8);
                String purchase_token = new String(Base64.decode(purchase_split[2], Base64.DEFAULT), StandardCharsets.UTF_8);
                // The decoded token, description and title are passed in that order; product_id,
                // price and currency appear only in the log line.
                MRGSPurchaseEvent purchase_event = MRGSPurchaseEvent.google(purchase_token, product_desc, product_title);
                MRGSMetrics.addPurchase(purchase_event);
            }

            AMTActivity.log(TAG, "MRGS log purchase event: "+event_name+", for product id: "+product_id+" and price "+price);
        }
        catch(Exception e)
        {
            AMTActivity.log(TAG, "ERROR: "+e.toString());
        }
    }

    @Override
    public void setCustomParam(String key, String value)
    {
        try
        {
            // Only amt_account_id is used, as the MRGS user id, and every other key is ignored; a
            // null key throws, and the exception is caught and logged.
            if(key.equals("amt_account_id"))
                MRGSUsers.getInstance().setUserId(value);
        }
        catch(Exception e)
        {
            AMTActivity.log(TAG, "ERROR: "+e.toString());
        }
    }
}
