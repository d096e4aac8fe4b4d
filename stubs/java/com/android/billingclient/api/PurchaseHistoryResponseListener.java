package com.android.billingclient.api;

import java.util.List;

/** Stand-in (see PlayStore): the user's purchase history (MRGS). */
public interface PurchaseHistoryResponseListener
{
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
