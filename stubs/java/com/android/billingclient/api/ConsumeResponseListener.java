package com.android.billingclient.api;

/** Play Billing stand-in: a listener of the billing client. */
public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
