package com.android.billingclient.api;

/** Stand-in (see PlayStore): the product type whose owned purchases are asked for. */
public final class QueryPurchasesParams
{
    String productType;

    private QueryPurchasesParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) { params.productType = productType; return this; }
        public QueryPurchasesParams build() { return params; }
    }
}
