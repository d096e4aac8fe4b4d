package com.android.billingclient.api;

/** Stand-in (see PlayStore): the purchase to consume. */
public final class ConsumeParams
{
    String purchaseToken;

    private ConsumeParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) { params.purchaseToken = purchaseToken; return this; }
        /**
         * Unlike Play Billing, accepts a missing token.
         */
        public ConsumeParams build() { return params; }
    }
}
