package com.android.billingclient.api;

import java.util.List;

/** Stand-in (see PlayStore): the product to buy (a subscription with its offer). */
public final class BillingFlowParams
{
    List<ProductDetailsParams> products;

    private BillingFlowParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) { params.products = products; return this; }
        /**
         * Unlike Play Billing, which rejects an unset or empty product list, this builds without
         * checks.
         */
        public BillingFlowParams build() { return params; }
    }

    public static final class ProductDetailsParams
    {
        ProductDetails details;
        String offerToken;

        private ProductDetailsParams() {}

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder
        {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) { params.details = details; return this; }
            public Builder setOfferToken(String offerToken) { params.offerToken = offerToken; return this; }
            public ProductDetailsParams build() { return params; }
        }
    }
}
