package com.android.billingclient.api;

import java.util.List;

/** Stand-in (see PlayStore): the catalogue's products asked for. */
public interface ProductDetailsResponseListener
{
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
