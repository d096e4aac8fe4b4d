/*
 * Turns a product-details reply for one product type (in-app or subscription) into entries in the
 * center's parallel product lists. After the reply it goes back through the center's connector and
 * queries owned purchases of the same type. Purchased ones are recorded as forgotten purchases and
 * pending ones by product id. It then appends a price, id, title and subscription flag for each
 * product that has pricing. If a purchased product has no cached SkuDetails, one SkuDetails query
 * runs first. Each path handled here ends by running onDone, which the center uses to chain the
 * next query or to complete its session.
 */
package com.evriren.billing;

import com.evriren.AMTActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsHandler implements ProductDetailsResponseListener {

    private static final String TAG = "amt_Bil";

    public final PurchaseCenter_impl_google center;
    public final String productType;
    /**
     * Continuation run when this handler is finished; the center passes either the
     * subscription-details step or its completeCallback.
     */
    public final Runnable onDone;

    public ProductDetailsHandler(PurchaseCenter_impl_google center, String productType, Runnable onDone) {
        this.center = center;
        this.productType = productType;
        this.onDone = onDone;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        try
        {
            // A failed reply is only logged; processing goes on with whatever list came with it.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                AMTActivity.logInfo(TAG,"Get product info request was failed: " + billingResult.getDebugMessage());

            // The asynchronous purchase query works on its own copy; a null list makes this
            // constructor throw, which the catch below turns into onDone.
            List<ProductDetails> details = new ArrayList<>(productDetailsList);
            PurchaseCenter_impl_google.getConnector(center).ensureConnected("onProductDetailsResponse", client -> queryPurchasesForDetails(details, client));
        }
        catch (Exception e) {
            AMTActivity.logInfo(TAG,"Exception '" + e.getLocalizedMessage() + "' was thrown while call onQueryInventoryFinished for restore!");
            // Still runs onDone so the center's session completes instead of staying busy.
            onDone.run();
        }
    }

    /**
     * A null client means the connection could not be made, so the purchase query is skipped and
     * the handler finishes at once.
     */
    public final void queryPurchasesForDetails(List<ProductDetails> productDetailsList, BillingClient billingClient) {
        BillingClient c = billingClient;
        if (c != null) {
            c.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                    (result, purchases) -> onPurchasesForDetails(productDetailsList, billingClient, result, purchases)
            );
        } else {
            onDone.run();
        }
    }

    /**
     * Matches each product against the owned purchases of its type, fills the center's lists, then
     * either finishes or refreshes missing SkuDetails.
     */
    public final void onPurchasesForDetails(List<ProductDetails> productDetailsList, BillingClient billingClient, BillingResult purchaseResult, List<Purchase> purchases) {
        boolean isSubscriptionFlow = productType.equals(BillingClient.ProductType.SUBS);
        List<String> needsSkuRefresh = new ArrayList<>();

        for (ProductDetails details : productDetailsList) {
            boolean activeSubscription = false;
            for (Purchase purchase : purchases) {
                // Purchases that do not contain this product id are ignored.
                if (!purchase.getProducts().contains(details.getProductId())) {
                    continue;
                }

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // The contains check keeps a purchase that is already listed from being added
                    // again when product info is requested more than once.
                    if (!PurchaseCenter_impl_google.getForgottenPurchases(center).contains(purchase)) {
                        AMTActivity.logInfo(TAG, "Purchased item found for product: " + details.getProductId() + ", state: " + purchase.getPurchaseState());
                        PurchaseCenter_impl_google.getForgottenPurchases(center).add(purchase);
                        // Ids without cached SkuDetails are collected so that the receipts built
                        // later by addPurchaseResult can include those details.
                        if (center.findSkuDetails(details.getProductId()) == null) {
                            needsSkuRefresh.add(details.getProductId());
                        }
                    }
                    // Stays false for in-app products; only a purchased item in the subscription
                    // flow sets the flag.
                    activeSubscription = isSubscriptionFlow;
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    if (!PurchaseCenter_impl_google.getPendingProducts(center).contains(details.getProductId())) {
                        PurchaseCenter_impl_google.getPendingProducts(center).add(details.getProductId());
                    }
                }
                // Only the first purchase of the product is taken into account
                break;
            }

            // Products without usable pricing are skipped before any list is touched, so id,
            // title, price and flag lists keep the same length.
            if (isSubscriptionFlow) {
                if (details.getSubscriptionOfferDetails() == null) {
                    AMTActivity.logInfo(TAG, "Strange subscription without getSubscriptionOfferDetails: " + details.getProductId());
                    continue;
                }
                // The reported price is the formatted price of the first pricing phase of the
                // first offer.
                List<ProductDetails.PricingPhase> phases = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                if (phases.isEmpty()) {
                    AMTActivity.logInfo(TAG, "Strange subscription without prices detected: " + details.getProductId());
                    continue;
                }
                PurchaseCenter_impl_google.getProductPrices(center).add(phases.get(0).getFormattedPrice());
            } else {
                if (details.getOneTimePurchaseOfferDetails() == null) {
                    AMTActivity.logInfo(TAG, "Strange inapp without getOneTimePurchaseOfferDetails: " + details.getProductId());
                    continue;
                }
                PurchaseCenter_impl_google.getProductPrices(center).add(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }

            // Appended after the price so that index i of all four lists describes the same
            // product.
            PurchaseCenter_impl_google.getProductIds(center).add(details.getProductId());
            PurchaseCenter_impl_google.getProductTitles(center).add(details.getTitle());
            PurchaseCenter_impl_google.getProductIsSubscription(center).add(activeSubscription);

            // Caches the details for later purchase flows, skipping ids already present.
            if (center.findProductDetails(details.getProductId()) == null)
                center.productDetailsList.add(details);
        }

        // With nothing to refresh the handler finishes now; otherwise onDone runs from
        // onSkuDetailsResponse.
        if (needsSkuRefresh.isEmpty()) {
            onDone.run();
        } else {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(needsSkuRefresh).setType(productType).build();
            billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> onSkuDetailsResponse(result, skuDetailsList));
        }
    }

    public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
            AMTActivity.logInfo(TAG, "Get old product info request (get product info) was failed: " + result.getDebugMessage());

        // A null list is tolerated and a failed reply is only logged; onDone runs in every case.
        if (skuDetailsList != null) {
            for (SkuDetails details : skuDetailsList) {
                if (center.findSkuDetails(details.getSku()) == null)
                    center.skuDetailsList.add(details);
            }
        }

        onDone.run();
    }
}
