/*
 * Wraps one store purchase. The raw JSON and the signature are kept exactly as given, and the JSON
 * is parsed once here for the getters.
 */
package com.solsatra.android.ANMP.GloftMMHM.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store gave it: its JSON and signature.
 */
public class PurchaseData {
	private final String originalJson;
	private final String signature;
	private final JSONObject data;

	public PurchaseData(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		// Parsing in the constructor means malformed JSON throws JSONException here, and no
		// PurchaseData object is created.
		this.data = new JSONObject(originalJson);
	}

	public String getSku() {
		// optString returns "" when the key is absent, so a purchase without productId yields an
		// empty sku, not null.
		return data.optString("productId");
	}

	public String getToken() {
		return data.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public boolean isAcknowledged() {
		// Absent or non-boolean values count as not acknowledged.
		return data.optBoolean("acknowledged", false);
	}
}
