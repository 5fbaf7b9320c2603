package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play Billing stand-in: a purchase, as the store's JSON and its signature. e() is the state,
 * i() the sku, j() the token.
 */
public final class Purchase {
	private final String json;
	private final String signature;
	private final JSONObject data;

	public Purchase(String json, String signature) throws JSONException {
		this.json = json;
		this.signature = signature;
		this.data = new JSONObject(json);
	}

	/** The store writes 0 for purchased and 4 for pending. */
	public int e() {
		switch (data.optInt("purchaseState", 1)) {
		case 0:
			return PurchaseState.PURCHASED;
		case 4:
			return PurchaseState.PENDING;
		default:
			return PurchaseState.UNSPECIFIED_STATE;
		}
	}

	public String i() {
		return data.optString("productId");
	}

	public String j() {
		return data.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return json;
	}

	public String getSignature() {
		return signature;
	}

	public static final class PurchaseState {
		public static final int UNSPECIFIED_STATE = 0;
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	public static final class PurchasesResult {
		private final BillingResult result;
		private final List<Purchase> purchases;

		PurchasesResult(BillingResult result, List<Purchase> purchases) {
			this.result = result;
			this.purchases = purchases;
		}

		public int getResponseCode() {
			return result.getResponseCode();
		}

		public List<Purchase> getPurchasesList() {
			return purchases;
		}
	}
}
