package com.android.billingclient.api;

/** Stand-in (see PlayStore): an acknowledged purchase. */
public interface AcknowledgePurchaseResponseListener
{
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
