package com.android.billingclient.api;

import java.util.List;

/** Stand-in (see PlayStore): the products of a type asked for, older form. */
public final class SkuDetailsParams
{
    List<String> skus;
    String type;

    private SkuDetailsParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) { params.skus = skus; return this; }
        public Builder setType(String type) { params.type = type; return this; }
        /**
         * No checks here; the library rejects a missing type or list.
         */
        public SkuDetailsParams build() { return params; }
    }
}
