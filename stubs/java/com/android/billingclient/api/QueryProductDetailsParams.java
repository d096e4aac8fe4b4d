package com.android.billingclient.api;

import java.util.List;

/** Stand-in (see PlayStore): the products asked for, each with its type. */
public final class QueryProductDetailsParams
{
    List<Product> products;

    private QueryProductDetailsParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> products) { params.products = products; return this; }
        /**
         * build() takes the list unchecked; the library throws IllegalArgumentException for an
         * empty list or mixed product types.
         */
        public QueryProductDetailsParams build() { return params; }
    }

    public static final class Product
    {
        String productId;
        String productType;

        private Product() {}

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder
        {
            private final Product product = new Product();

            public Builder setProductId(String productId) { product.productId = productId; return this; }
            public Builder setProductType(String productType) { product.productType = productType; return this; }
            public Product build() { return product; }
        }
    }
}
