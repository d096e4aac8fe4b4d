/*
 * Stand-in for the com.xsolla payment screen (the SDK and its payment service are not rebuilt):
 * it takes no payment and at once answers the caller CANCELLED.
 */
package com.xsolla.android.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(XPayments.EXTRA_STATUS, XPayments.Status.CANCELLED.name()));
        finish();
    }
}
