package com.android.billingclient.api;

import java.util.List;

/** Stand-in (see PlayStore): the catalogue's products asked for, older form. */
public interface SkuDetailsResponseListener
{
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
