package com.android.billingclient.api;

/** Play Billing stand-in: a listener of the billing client. */
public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);
	void onBillingServiceDisconnected();
}
