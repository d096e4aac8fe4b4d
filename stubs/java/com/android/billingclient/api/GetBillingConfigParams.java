package com.android.billingclient.api;

/** Stand-in (see PlayStore): a request for the store account's configuration (MRGS). */
public final class GetBillingConfigParams
{
    private GetBillingConfigParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        public GetBillingConfigParams build() { return new GetBillingConfigParams(); }
    }
}
