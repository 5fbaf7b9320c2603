package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Play Billing stand-in: a product's details, as JSON. a() is the JSON, b() the sku. */
public final class SkuDetails {
	private final String json;
	private final String sku;

	public SkuDetails(String json) throws JSONException {
		this.json = json;
		this.sku = new JSONObject(json).getString("productId");
	}

	public String a() {
		return json;
	}

	public String b() {
		return sku;
	}
}
