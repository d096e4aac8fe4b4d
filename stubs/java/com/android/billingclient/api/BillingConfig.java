package com.android.billingclient.api;

/** Stand-in (see PlayStore): the store account's country (read by MRGS). */
public final class BillingConfig
{
    private final String countryCode;

    BillingConfig(String countryCode) { this.countryCode = countryCode; }

    public String getCountryCode() { return countryCode; }
}
