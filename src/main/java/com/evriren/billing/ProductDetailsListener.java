/*
 * Takes the Google Play product details for one product type, checks the user's existing purchases
 * of that type, and records the results in the shared state of a PurchaseCenter_impl_google.
 * onProductDetailsResponse copies the returned list and asks the center's connector for a
 * connected client. queryPurchasesForProducts then starts queryPurchasesAsync, and
 * onPurchasesChecked merges products, prices, pending ids and not-yet-tracked purchases into the
 * center's lists. When processing finishes, or cannot go on, the supplied continuation is run so
 * the caller can proceed.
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

public class ProductDetailsListener implements ProductDetailsResponseListener {
    private static final String TAG = "amt_Bil";

    public final PurchaseCenter_impl_google center;
    public final String skuType;
    /**
     * Run when this listener's work ends, whether it succeeded or not, so the caller can carry on.
     */
    public final Runnable continuation;

    public ProductDetailsListener(PurchaseCenter_impl_google center, String skuType, Runnable continuation) {
        this.center = center;
        this.skuType = skuType;
        this.continuation = continuation;
    }

    public final void onPurchasesChecked(List<ProductDetails> productList, BillingClient billingClient, BillingResult billingResult, List<Purchase> purchases) {
        // Subscriptions and one-time products share one loop, and this flag picks the price source
        // and the subscription marker for each product.
        boolean isSubSku = skuType.equals(BillingClient.SkuType.SUBS);

        // Products whose SkuDetails still have to be loaded
        ArrayList<String> stored_sku_details = new ArrayList<>();
        for (ProductDetails product_details : productList) {
            boolean isSubscription = false;
            for (Purchase purchase : purchases) {
                // Purchases that don't list this product id are skipped, so the trailing break
                // fires on the first purchase that does.
                if (!purchase.getProducts().contains(product_details.getProductId())) {
                    continue;
                }

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // A purchase already in the forgotten list is not logged or added again and
                    // triggers no SkuDetails request, which keeps repeated queries from
                    // duplicating it.
                    if (!PurchaseCenter_impl_google.getForgottenPurchases(center).contains(purchase)) {

                        String msg = "Purchased item found for product: " + product_details.getProductId() + ", state: " + purchase.getPurchaseState();
                        AMTActivity.logInfo(TAG, msg);

                        PurchaseCenter_impl_google.getForgottenPurchases(center).add(purchase);
                        //REQUEST SKU QUERY
                        if (center.findSkuDetails(product_details.getProductId()) == null) {
                            stored_sku_details.add(product_details.getProductId());
                        }
                    }

                    // The marker is true only for a subscription-type product with a PURCHASED
                    // purchase; a pending or absent purchase leaves it false.
                    isSubscription = isSubSku;
                    break;
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Pending products are recorded by id without duplicates and still get their
                    // price and title added below.
                    if (!PurchaseCenter_impl_google.getPendingProducts(center).contains(product_details.getProductId())) {
                        PurchaseCenter_impl_google.getPendingProducts(center).add(product_details.getProductId());
                    }
                }
                // Only the first purchase of the product is taken into account
                break;
            }

            if (isSubSku) {

                List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = product_details.getSubscriptionOfferDetails();
                if (offerDetailsList != null) {
                    // Only the first pricing phase of the first offer is used as the displayed
                    // price.
                    List<ProductDetails.PricingPhase> pricePhases = offerDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                    if (!pricePhases.isEmpty()) {
                        PurchaseCenter_impl_google.getProductPrices(center).add(pricePhases.get(0).getFormattedPrice());
                    } else {
                        String msg = "Strange subscription without prices detected: " + product_details.getProductId();
                        AMTActivity.logInfo(TAG, msg);
                        // Skipping here keeps a priceless product out of every parallel list, so
                        // the lists stay the same length.
                        continue;
                    }

                } else {
                    String msg = "Strange subscription without getSubscriptionOfferDetails: " + product_details.getProductId();
                    AMTActivity.logInfo(TAG, msg);
                    // Same skip as above: no id, title or marker is added without a price.
                    continue;
                }
            } else {

                if (product_details.getOneTimePurchaseOfferDetails() != null) {
                    PurchaseCenter_impl_google.getProductPrices(center).add(product_details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                } else {
                    String msg = "Strange inapp without getOneTimePurchaseOfferDetails: " + product_details.getProductId();
                    AMTActivity.logInfo(TAG, msg);
                    // A one-time product with no offer details is likewise left out of all lists.
                    continue;
                }
            }

            // Price, id, title and marker are appended together for each product, so one index
            // refers to the same product in all four lists.
            PurchaseCenter_impl_google.getProductIds(center).add(product_details.getProductId());
            PurchaseCenter_impl_google.getProductTitles(center).add(product_details.getTitle());
            PurchaseCenter_impl_google.getProductIsSubscription(center).add(isSubscription);

            // The ProductDetails object is stored once per product id, however often the query is
            // repeated.
            if (center.findProductDetails(product_details.getProductId()) == null) {
                center.productDetailsList.add(product_details);
            }
        }

        // Get detail SKU info if need
        if (!stored_sku_details.isEmpty()) {

            // Purchased products with no stored SkuDetails get a legacy SkuDetails query for the
            // same product type.
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                            .setSkusList(stored_sku_details).setType(skuType).build(),
                    (BillingResult result, List<SkuDetails> skuDetailList) -> {
                        // A failed response is only logged, and whatever list came back is still
                        // merged.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            String msg = "Get old product info request (get product info) was failed: " + result.getDebugMessage();
                            AMTActivity.logInfo(TAG, msg);
                        }
                        if (skuDetailList != null) {
                            for (SkuDetails details : skuDetailList) {
                                if (center.findSkuDetails(details.getSku()) == null) {
                                    center.skuDetailsList.add(details);
                                }
                            }
                        }
                        // The continuation runs inside the callback, so the caller resumes only
                        // after skuDetailsList has been filled.
                        continuation.run();
                    }
            );
        } else {
            continuation.run();
        }
    }

    // Start processing querying products result.
    public final void queryPurchasesForProducts(List<ProductDetails> productList, BillingClient billingClient) {

        // Without a client the purchase check is skipped and nothing from productList is recorded,
        // but the continuation still runs.
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(skuType)
                            .build(),
                    (billingResult, purchases) -> onPurchasesChecked(productList, billingClient, billingResult, purchases)
            );
        } else {
            continuation.run();
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {

        try {
            // A non-OK result is only logged, and the returned list is still processed.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                String msg = "Get product info request was failed: " + billingResult.getDebugMessage();
                AMTActivity.logInfo(TAG, msg);
            }

            // The copy gives the lambda a snapshot of the list; a null list makes the ArrayList
            // constructor throw, which the catch below handles.
            final List<ProductDetails> finalProductDetailsList = new ArrayList<>(productDetailsList);
            PurchaseCenter_impl_google.getConnector(center).ensureConnected("onProductDetailsResponse", billingClient -> queryPurchasesForProducts(finalProductDetailsList, billingClient));
        } catch (Exception e) {
            AMTActivity.logInfo(TAG, "Exception '" + e.getLocalizedMessage() + "' was thrown while call onQueryInventoryFinished for restore!");
            // The continuation also runs on failure, so the caller is not left waiting.
            continuation.run();
        }
    }
}
