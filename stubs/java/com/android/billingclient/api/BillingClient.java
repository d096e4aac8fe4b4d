package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play's billing library (the store's billing service is a host, not rebuilt): the
 * client of the store that PlayStore keeps in this process. It connects at once; every answer
 * comes on the main thread, after the call, as the library's do; a call while not connected is
 * answered SERVICE_DISCONNECTED. Only the members that the game and MRGS call are here.
 */
public final class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class ProductType
    {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    /** The older name of ProductType. */
    public static final class SkuType
    {
        public static final String INAPP = ProductType.INAPP;
        public static final String SUBS = ProductType.SUBS;

        private SkuType() {}
    }

    public static final class FeatureType
    {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {}
    }

    public static final class ConnectionState
    {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {}
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener)
    {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder(context);
    }

    public static final class Builder
    {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) { this.context = context; }

        /**
         * Ignored here, and build() never asks for it; Play Billing's build() throws when pending
         * purchases were not enabled.
         */
        public Builder enablePendingPurchases() { return this; }
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }
        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public BillingClient build()
        {
            if (listener == null)
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }

    public int getConnectionState() { return connectionState; }

    public boolean isReady() { return connectionState == ConnectionState.CONNECTED; }

    /**
     * Always connects with OK on a later main-thread turn and never calls
     * onBillingServiceDisconnected, whereas Play Billing binds to the Play service and can fail or
     * drop.
     */
    public void startConnection(BillingClientStateListener listener)
    {
        connectionState = ConnectionState.CONNECTING;
        PlayStore.mainThread.post(() -> {
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection()
    {
        connectionState = ConnectionState.CLOSED;
    }

    private BillingResult status()
    {
        return isReady() ? BillingResult.of(BillingResponseCode.OK, "")
                : BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    /** Subscriptions, their updates and product details: the store has them all. */
    public BillingResult isFeatureSupported(String feature)
    {
        BillingResult status = status();
        if (status.getResponseCode() != BillingResponseCode.OK)
            return status;
        boolean supported = FeatureType.SUBSCRIPTIONS.equals(feature) || FeatureType.SUBSCRIPTIONS_UPDATE.equals(feature)
                || FeatureType.PRODUCT_DETAILS.equals(feature);
        return supported ? status : BillingResult.of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener)
    {
        BillingResult status = status();
        List<Purchase> purchases = status.getResponseCode() == BillingResponseCode.OK ? PlayStore.owned(params.productType) : new ArrayList<>();
        PlayStore.mainThread.post(() -> listener.onQueryPurchasesResponse(status, purchases));
    }

    /** The catalogue's products among those asked for; the others are left out. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener)
    {
        BillingResult status = status();
        List<ProductDetails> found = new ArrayList<>();
        try
        {
            for (QueryProductDetailsParams.Product product : status.getResponseCode() == BillingResponseCode.OK ? params.products : new ArrayList<QueryProductDetailsParams.Product>())
            {
                JSONObject json = PlayStore.product(product.productId, product.productType);
                if (json != null)
                    found.add(new ProductDetails(json.toString()));
            }
        }
        catch (JSONException e)
        {
            status = BillingResult.of(BillingResponseCode.ERROR, e.toString());
        }
        BillingResult result = status;
        PlayStore.mainThread.post(() -> listener.onProductDetailsResponse(result, found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener)
    {
        BillingResult status = status();
        List<SkuDetails> found = new ArrayList<>();
        try
        {
            for (String sku : status.getResponseCode() == BillingResponseCode.OK ? params.skus : new ArrayList<String>())
            {
                JSONObject json = PlayStore.product(sku, params.type);
                if (json != null)
                    found.add(new SkuDetails(json.toString()));
            }
        }
        catch (JSONException e)
        {
            status = BillingResult.of(BillingResponseCode.ERROR, e.toString());
        }
        BillingResult result = status;
        PlayStore.mainThread.post(() -> listener.onSkuDetailsResponse(result, found));
    }

    /** Opens the store's purchase flow; its answer reaches the purchases listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        BillingResult status = status();
        if (status.getResponseCode() != BillingResponseCode.OK)
            return status;
        List<Purchase> bought = new ArrayList<>();
        // Only the first product is bought; the offer token and the activity are ignored and no
        // purchase screen opens, whereas Play Billing shows one to the user.
        BillingResult answer = PlayStore.purchase(params.products.get(0).details, bought, context.getPackageName());
        PlayStore.mainThread.post(() -> purchasesListener.onPurchasesUpdated(answer, bought.isEmpty() ? null : bought));
        return status;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        BillingResult status = status();
        BillingResult result = status.getResponseCode() == BillingResponseCode.OK ? PlayStore.finish(params.purchaseToken, true) : status;
        PlayStore.mainThread.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener)
    {
        BillingResult status = status();
        BillingResult result = status.getResponseCode() == BillingResponseCode.OK ? PlayStore.finish(params.purchaseToken, false) : status;
        PlayStore.mainThread.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** The store account's country, as the catalogue names it. */
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener)
    {
        BillingResult status = status();
        BillingConfig config = status.getResponseCode() == BillingResponseCode.OK
                ? new BillingConfig(PlayStore.catalog().optString("country")) : null;
        PlayStore.mainThread.post(() -> listener.onBillingConfigResponse(status, config));
    }
}
