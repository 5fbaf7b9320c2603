package com.android.billingclient.api;

/** Play Billing stand-in: the outcome of a call. */
public final class BillingResult {
	/**
	 * Only a code. Play Billing's BillingResult also carries a debug message.
	 */
	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
