package com.android.billingclient.api;

/** Stand-in (see PlayStore): the store account's configuration. */
public interface BillingConfigResponseListener
{
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
