package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play Billing stand-in: the store's side, shared by every client. It holds the catalogue of
 * products, the purchases the account owns and its purchase history. A purchase flow ends unpaid
 * unless a test's own call to payNextPurchase says the player pays.
 */
public final class PlayStore {
	static final Map<String, String[]> catalogue = new LinkedHashMap<String, String[]>();
	static final List<Purchase> owned = new ArrayList<Purchase>();
	static final List<Purchase> history = new ArrayList<Purchase>();
	static boolean nextPurchasePaid = false;
	private static int orders = 0;

	private PlayStore() {
	}

	/** Puts a product of the type ("inapp" or "subs") in the catalogue, from its details' JSON. */
	public static synchronized void offer(String type, String detailsJson) throws JSONException {
		catalogue.put(new JSONObject(detailsJson).getString("productId"), new String[] { type, detailsJson });
	}

	/** A test's own call: the player pays for the next purchase flow. */
	public static synchronized void payNextPurchase() {
		nextPurchasePaid = true;
	}

	/** Empties the catalogue, the purchases and the history. */
	public static synchronized void reset() {
		catalogue.clear();
		owned.clear();
		history.clear();
		nextPurchasePaid = false;
	}

	static synchronized String typeOf(String sku) {
		String[] product = catalogue.get(sku);
		return product == null ? null : product[0];
	}

	/** Ends a purchase flow: the new purchase, or null when the player did not pay. */
	static synchronized Purchase endPurchaseFlow(String sku, String packageName) {
		if (!nextPurchasePaid)
			return null;
		nextPurchasePaid = false;
		try {
			orders++;
			JSONObject json = new JSONObject().put("orderId", "GPA." + orders).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("purchaseToken", "token-" + orders + "-" + sku).put("acknowledged", false);
			Purchase purchase = new Purchase(json.toString(), "");
			owned.add(purchase);
			history.add(purchase);
			return purchase;
		} catch (JSONException e) {
			return null;
		}
	}

	static synchronized Purchase ownedWithToken(String token) {
		for (Purchase p : owned)
			if (p.j().equals(token))
				return p;
		return null;
	}
}
