package com.android.billingclient.api;

/** Play Billing stand-in: a purchase in the history; b() is the sku, c() the token. */
public final class PurchaseHistoryRecord {
	private final Purchase purchase;

	PurchaseHistoryRecord(Purchase purchase) {
		this.purchase = purchase;
	}

	public String b() {
		return purchase.i();
	}

	public String c() {
		return purchase.j();
	}
}
