/*
 * A lazily created singleton that takes the store's purchase updates and passes them, unchanged,
 * to GMPUtils.getInstance(). It also sorts products by their sku string.
 */
package com.solsatra.android.ANMP.GloftMMHM.iab;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Hands the store's purchase updates to GMPUtils, and tells the kinds of products apart by their
 * sku: a sku that contains "subs" is a subscription; every other product is consumable.
 */
public class GMPHelper implements PurchasesUpdatedListener {
	private static GMPHelper instance;

	/**
	 * Synchronized so two first callers on different threads still share one instance.
	 */
	public static synchronized GMPHelper getInstance() {
		if (instance == null)
			instance = new GMPHelper();
		return instance;
	}

	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		GMPUtils.getInstance().onPurchasesUpdated(billingResult, purchases);
	}

	public boolean isSubscription(String sku) {
		// Case-sensitive and matched anywhere: "gold_subs_1" is a subscription, but "Gold_Subs" is
		// not. A null sku throws NullPointerException.
		return sku.contains("subs");
	}

	public boolean isConsumable(String sku) {
		// Exactly the complement of isSubscription, so "coins_100" is consumable.
		return !isSubscription(sku);
	}

	/** Whether a product that is not consumable must be consumed all the same: none is. */
	public boolean shouldConsume(String sku) {
		return false;
	}
}
