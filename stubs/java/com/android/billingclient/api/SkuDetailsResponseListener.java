package com.android.billingclient.api;

/** Play Billing stand-in: a listener of the billing client. */
public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
