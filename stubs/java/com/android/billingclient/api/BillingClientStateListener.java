package com.android.billingclient.api;

/** Stand-in (see PlayStore): the connection's events. */
public interface BillingClientStateListener
{
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
