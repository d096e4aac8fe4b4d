/*
 * Contract a billing backend implements, covering lifecycle hooks from the activity, product
 * queries, purchases, consumption and subscription checks. Outcomes go to the PurchaseListener set
 * through setListener. Request methods take a long cbCtx, and the listener callbacks receive a
 * cbCtx so results can be matched to requests. API names which backend an implementation is, and
 * PurchaseState labels restored purchases.
 */
package com.evriren.billing;

import android.content.Intent;

import com.evriren.AMTActivity;

public interface PurchaseCenter_impl_base
{
    /**
     * onPurchasesRestored passes each purchase's data as separate arrays, with states typed as
     * PurchaseState.
     */
    interface PurchaseListener
    {
	void onPurchasesRestored(String[] productIds, PurchaseState[] states, String[] orderIds, byte[][] tokens, String[] localizedPrices, long cbCtx);
        void onPurchaseQueried(String[] productIds, String[] transactionIds, String[] localizedPrices, boolean[] consumables, long cbCtx);
        void onPurchaseSuccess(String transactionId, boolean forConsume, String errorMessage, long cbCtx);
        void onInitializationComplete();
        void onError(int errorCode, String message);
        boolean hasError();

        /**
         * Shared listener that ignores every callback and always reports hasError as false. It can
         * be used wherever a listener is required but results are to be discarded.
         */
        PurchaseListener NO_OP = new PurchaseListener() {
            @Override
            public void onPurchasesRestored(String[] productIds, PurchaseState[] states, String[] orderIds, byte[][] tokens, String[] localizedPrices, long cbCtx) {
                // Implementation—no operation (NOP)
            }

            @Override
            public void onPurchaseQueried(String[] productIds, String[] transactionIds, String[] localizedPrices, boolean[] consumables, long cbCtx) {
                // Implementation—no operation (NOP)
            }

            @Override
            public void onPurchaseSuccess(String transactionId, boolean forConsume, String errorMessage, long cbCtx) {
                // Implementation—no operation (NOP)
            }

            @Override
            public void onInitializationComplete() {
                // Implementation—no operation (NOP)
            }

            @Override
            public void onError(int errorCode, String message) {
                // Implementation—no operation (NOP)
            }

            @Override
            public boolean hasError() {
                // Implementation—returns false
                return false;
            }
        };
    }

    enum PurchaseState
    {
        PURCHASED,
        CANCELED,
        RESTORED;

        /**
         * Returns all three states in declaration order.
         */
        static public PurchaseState[] all()
        {
            return new PurchaseState[]{PURCHASED, CANCELED, RESTORED};
        }
    }

    /**
     * NUM follows the three backends, and all() includes it, so iterating all() also visits NUM.
     */
    enum API
    {
        DEFAULT,
        YOOKASSA,
        XSOLLA,
        NUM;

        static public API[] all()
        {
            return new API[]{DEFAULT, YOOKASSA, XSOLLA,NUM};
        }
    }

    boolean isSupported();
    boolean isAvailable();
    boolean isReady();
    boolean isInitialized();

    boolean setTestMode(boolean on);

    API getApi();

    void initialize(AMTActivity amtActivity);
    void setListener(PurchaseListener listener);
    void handleIntent(Intent data);
    void onResume();
    void onStop();
    void destroy();

    String getErrorMessage(int errorCode);

    /**
     * The cbCtx given here is meant to come back in onPurchaseQueried.
     */
    boolean queryPurchases(String[] productIds, String[] metaIds, long cbCtx);
    boolean hasPurchase(long cbCtx);
    boolean checkSubscription(long cbCtx);

    boolean purchaseItem(String productId, String metaId, long cbCtx);
    /**
     * Takes buyer contact details and a description instead of a product id.
     */
    boolean startPurchase(String phone, String email, String description, long cbCtx);
    /**
     * Takes both an id and a productId, and the outcome is tied back through cbCtx.
     */
    boolean consumePurchase(String id, String productId, long cbCtx);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
