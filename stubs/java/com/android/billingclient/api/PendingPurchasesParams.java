package com.android.billingclient.api;

/** Stand-in (see PlayStore): which pending purchases the app takes (MRGS: one-time products). */
public final class PendingPurchasesParams
{
    private PendingPurchasesParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        public Builder enableOneTimeProducts() { return this; }
        public PendingPurchasesParams build() { return new PendingPurchasesParams(); }
    }
}
