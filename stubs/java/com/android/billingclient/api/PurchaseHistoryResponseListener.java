package com.android.billingclient.api;

/** Play Billing stand-in: a listener of the billing client. */
public interface PurchaseHistoryResponseListener {
	void onPurchaseHistoryResponse(BillingResult billingResult, java.util.List<PurchaseHistoryRecord> records);
}
