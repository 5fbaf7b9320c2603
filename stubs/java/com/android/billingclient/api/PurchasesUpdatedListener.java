package com.android.billingclient.api;

/** Play Billing stand-in: a listener of the billing client. */
public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
