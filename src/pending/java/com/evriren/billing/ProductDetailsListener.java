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

/**
 * Handles one product-details reply. It records price, id, title and subscription flag into the
 * center's parallel lists, notes owned and pending purchases, loads SkuDetails for newly found
 * purchases if needed, and then runs continuation.
 */
public class ProductDetailsListener implements ProductDetailsResponseListener {
    private static final String TAG = "amt_Bil";

    public final PurchaseCenter_impl_google center;
    public final String skuType;
    public final Runnable continuation;

    public ProductDetailsListener(PurchaseCenter_impl_google center, String skuType, Runnable continuation) {
        this.center = center;
        this.skuType = skuType;
        this.continuation = continuation;
    }

    public final void onPurchasesChecked(List<ProductDetails> productList, BillingClient billingClient, BillingResult billingResult, List<Purchase> purchases) {
        boolean isSubSku = skuType.equals(BillingClient.SkuType.SUBS);

        // Products whose SkuDetails still have to be loaded
        ArrayList<String> stored_sku_details = new ArrayList<>();
        for (ProductDetails product_details : productList) {
            boolean isSubscription = false;
            for (Purchase purchase : purchases) {
                if (!purchase.b().contains(product_details.b())) {
                    continue;
                }

                if (purchase.c() == BillingClient.PurchaseState.PURCHASED) {
                    // The contains check stops the same purchase from being added again when
                    // products are queried repeatedly.
                    if (!PurchaseCenter_impl_google.getPurchases(center).contains(purchase)) {

                        String msg = "Purchased item found for product: " + product_details.b() + ", state: " + purchase.c();
                        AMTActivity.logInfo(TAG, msg);

                        PurchaseCenter_impl_google.getPurchases(center).add(purchase);
                        //REQUEST SKU QUERY
                        if (center.findSkuDetails(product_details.b()) == null) {
                            stored_sku_details.add(product_details.b());
                        }
                    }

                    // True only for an owned purchase in a subscription query. Subscriptions that
                    // are not owned are reported as false.
                    isSubscription = isSubSku;
                    break;
                } else if (purchase.c() == BillingClient.PurchaseState.PENDING) {
                    if (!PurchaseCenter_impl_google.getPendingSkus(center).contains(product_details.b())) {
                        PurchaseCenter_impl_google.getPendingSkus(center).add(product_details.b());
                    }
                }
                // Only the first purchase of the product is taken into account
                break;
            }

            // A product without a price is skipped before its id, title and flag are added, so the
            // four lists stay the same length. Any purchase or pending entry recorded for it above
            // is kept.
            if (isSubSku) {

                List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = product_details.d();
                if (offerDetailsList != null) {
                    List<ProductDetails.PricingPhase> pricePhases = offerDetailsList.get(0).b().a();
                    if (!pricePhases.isEmpty()) {
                        PurchaseCenter_impl_google.getProductPrices(center).add(pricePhases.get(0).a());
                    } else {
                        String msg = "Strange subscription without prices detected: " + product_details.b();
                        AMTActivity.logInfo(TAG, msg);
                        continue;
                    }

                } else {
                    String msg = "Strange subscription without getSubscriptionOfferDetails: " + product_details.b();
                    AMTActivity.logInfo(TAG, msg);
                    continue;
                }
            } else {

                if (product_details.a() != null) {
                    PurchaseCenter_impl_google.getProductPrices(center).add(product_details.a().a());
                } else {
                    String msg = "Strange inapp without getOneTimePurchaseOfferDetails: " + product_details.b();
                    AMTActivity.logInfo(TAG, msg);
                    continue;
                }
            }

            PurchaseCenter_impl_google.getProductIds(center).add(product_details.b());
            PurchaseCenter_impl_google.getProductTitles(center).add(product_details.e());
            PurchaseCenter_impl_google.getProductSubscriptionFlags(center).add(isSubscription);

            // Cached at most once per product id.
            if (center.findProductDetails(product_details.b()) == null) {
                center.productDetails.add(product_details);
            }
        }

        // Get detail SKU info if need
        if (!stored_sku_details.isEmpty()) {

            // The SkuDetails loaded here supply the third receipt part in addResult and are reused
            // by launchBillingFlow2.
            billingClient.l(SkuDetailsParams.c()
                            .b(stored_sku_details).c(skuType).a(),
                    (BillingResult result, List<SkuDetails> skuDetailList) -> {
                        if (result.b() != BillingClient.BillingResponseCode.OK) {
                            String msg = "Get old product info request (get product info) was failed: " + result.a();
                            AMTActivity.logInfo(TAG, msg);
                        }
                        if (skuDetailList != null) {
                            for (SkuDetails details : skuDetailList) {
                                if (center.findSkuDetails(details.b()) == null) {
                                    center.skuDetails.add(details);
                                }
                            }
                        }
                        // Runs whether or not the SKU query succeeded, so the session always moves
                        // on.
                        continuation.run();
                    }
            );
        } else {
            continuation.run();
        }
    }

    // Start processing querying products result.
    public final void queryPurchasesForProducts(List<ProductDetails> productList, BillingClient billingClient) {

        // With a null client, no purchase check is made and nothing is recorded for this batch.
        if (billingClient != null) {
            billingClient.k(
                    QueryPurchasesParams.a()
                            .b(skuType)
                            .a(),
                    (billingResult, purchases) -> onPurchasesChecked(productList, billingClient, billingResult, purchases)
            );
        } else {
            continuation.run();
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {

        try {
            if (billingResult.b() != BillingClient.BillingResponseCode.OK) {
                String msg = "Get product info request was failed: " + billingResult.a();
                AMTActivity.logInfo(TAG, msg);
            }

            // The list is copied before asynchronous use. A null list throws here, and the catch
            // still runs continuation.
            final List<ProductDetails> finalProductDetailsList = new ArrayList<>(productDetailsList);
            PurchaseCenter_impl_google.getConnection(center).ensureConnected("onProductDetailsResponse", billingClient -> queryPurchasesForProducts(finalProductDetailsList, billingClient));
        } catch (Exception e) {
            AMTActivity.logInfo(TAG, "Exception '" + e.getLocalizedMessage() + "' was thrown while call onQueryInventoryFinished for restore!");
            continuation.run();
        }
    }
}
