package com.android.billingclient.api;

/** Stand-in (see PlayStore): a consumed purchase. */
public interface ConsumeResponseListener
{
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
