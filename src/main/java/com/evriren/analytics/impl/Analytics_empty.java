/*
 * No-op analytics implementation. Init, event, purchase, property, revenue and pause/resume calls
 * do nothing, getType reports Type.Num, and an invite link request reports false without calling
 * its listener.
 */
package com.evriren.analytics.impl;

import com.evriren.analytics.IAnalytics;

public class Analytics_empty implements IAnalytics
{
    public void init()
    {
    }

    public IAnalytics.Type getType()
    {
        return Type.Num;
    }

    public boolean requestInviteLink(String json_params, InviteLinkListener listener)
    {
        // The listener is never invoked, so callers can rely only on the false return.
        return false;
    }

    public void logEvent(String event_name, String event_data_json)
    {
    }

    public void logPurchase(String event_name, String product_id, double price, String currency, String purchase_data)
    {
    }

    public void setUserProperty(String key, String value)
    {
    }

    public void logRevenue(boolean isMrgs, String source, String planId, double priority)
    {
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }
}
