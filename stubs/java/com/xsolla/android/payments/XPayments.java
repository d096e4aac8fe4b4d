/*
 * Stand-in for the com.xsolla payments SDK (not served). The payment service is not rebuilt: the
 * intent built here opens PaymentActivity, which takes no payment and answers CANCELLED; a result
 * without a status (the screen left by back) reads as CANCELLED too.
 */
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

public final class XPayments
{
    public static final String EXTRA_TOKEN = "com.xsolla.android.payments.TOKEN";
    public static final String EXTRA_SANDBOX = "com.xsolla.android.payments.SANDBOX";
    public static final String EXTRA_STATUS = "com.xsolla.android.payments.STATUS";
    public static final String EXTRA_INVOICE_ID = "com.xsolla.android.payments.INVOICE_ID";

    private XPayments() {}

    public enum Status { COMPLETED, CANCELLED, UNKNOWN }

    public static IntentBuilder createIntentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder
    {
        private final Intent intent;

        IntentBuilder(Context context)
        {
            intent = new Intent(context, PaymentActivity.class);
        }

        public IntentBuilder accessToken(AccessToken token)
        {
            intent.putExtra(EXTRA_TOKEN, token.getToken());
            return this;
        }

        public IntentBuilder isSandbox(boolean sandbox)
        {
            intent.putExtra(EXTRA_SANDBOX, sandbox);
            return this;
        }

        public Intent build()
        {
            // Here the intent opens PaymentActivity, which reads neither extra and answers
            // CANCELLED without taking any payment.
            return intent;
        }
    }

    public static final class Result
    {
        private final Status status;
        private final String invoiceId;

        private Result(Status status, String invoiceId)
        {
            this.status = status;
            this.invoiceId = invoiceId;
        }

        public static Result fromResultIntent(Intent data)
        {
            String status = data != null ? data.getStringExtra(EXTRA_STATUS) : null;
            // A null intent or an absent status counts as CANCELLED, and PaymentActivity never
            // sets an invoice id.
            return new Result(status != null ? Status.valueOf(status) : Status.CANCELLED,
                    data != null ? data.getStringExtra(EXTRA_INVOICE_ID) : null);
        }

        public Status getStatus()
        {
            return status;
        }

        public String getInvoiceId()
        {
            return invoiceId;
        }
    }
}
