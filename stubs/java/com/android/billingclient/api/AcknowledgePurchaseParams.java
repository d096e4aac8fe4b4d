package com.android.billingclient.api;

/** Stand-in (see PlayStore): the purchase to acknowledge. */
public final class AcknowledgePurchaseParams
{
    String purchaseToken;

    private AcknowledgePurchaseParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) { params.purchaseToken = purchaseToken; return this; }
        /**
         * Unlike Play Billing, accepts a missing token.
         */
        public AcknowledgePurchaseParams build() { return params; }
    }
}
