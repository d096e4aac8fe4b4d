package com.android.billingclient.api;

/** Stand-in (see PlayStore): the store's answer code and its message. */
public final class BillingResult
{
    private final int responseCode;
    private final String debugMessage;

    private BillingResult(int responseCode, String debugMessage)
    {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    static BillingResult of(int responseCode, String debugMessage)
    {
        return new BillingResult(responseCode, debugMessage);
    }

    public int getResponseCode() { return responseCode; }
    public String getDebugMessage() { return debugMessage; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder
    {
        private int responseCode;
        /**
         * Stays empty: unlike Play Billing's builder, this one has no setDebugMessage.
         */
        private String debugMessage = "";

        public Builder setResponseCode(int responseCode) { this.responseCode = responseCode; return this; }
        public BillingResult build() { return new BillingResult(responseCode, debugMessage); }
    }
}
