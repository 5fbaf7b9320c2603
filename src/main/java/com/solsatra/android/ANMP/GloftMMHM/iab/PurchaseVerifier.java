/*
 * Looks for a purchase in the store's history. Each call builds a new BillingClient and queries
 * both the "inapp" and "subs" history. It then blocks the caller until both answers have arrived
 * or five seconds have passed.
 */
package com.solsatra.android.ANMP.GloftMMHM.iab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Checks a purchase with the store: it stands only when the store's purchase history holds that
 * sku with that token. A store that does not answer within five seconds verifies nothing.
 */
public class PurchaseVerifier {
	/** The store's record of the purchase, or null when the store does not know it. */
	public static PurchaseHistoryRecord verifyPurchase(String sku, String token) {
		// Returns before any client is built, so null input never reaches the store.
		if (sku == null || token == null)
			return null;
		final BillingClient client = BillingClient.newBuilder(InAppBillingPlugin.getActivityContext())
				.setListener(GMPHelper.getInstance()).build();
		// A one-slot array, because the listener below cannot assign to a local variable but can
		// write into an array.
		final PurchaseHistoryRecord[] found = new PurchaseHistoryRecord[1];
		final String wantedSku = sku, wantedToken = token;
		// One count per history query, so await returns early only after both product types have
		// answered.
		final CountDownLatch answers = new CountDownLatch(2);
		client.startConnection(new BillingClientStateListener() {
			// Both queries are sent whatever the setup result says; each answer still counts down,
			// so a failed setup ends the wait as soon as both replies come.
			public void onBillingSetupFinished(BillingResult result) {
				for (String type : new String[] { "inapp", "subs" }) {
					client.queryPurchaseHistoryAsync(type, new PurchaseHistoryResponseListener() {
						public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records) {
							// A null record list counts as an answer with no match.
							if (records != null)
								for (PurchaseHistoryRecord r : records)
									if (wantedSku.equals(r.b()) && wantedToken.equals(r.c()))
										found[0] = r;
							answers.countDown();
						}
					});
				}
			}

			// A disconnect counts nothing down, so the caller waits the full five seconds.
			public void onBillingServiceDisconnected() {
			}
		});
		try {
			// A timeout is not treated as an error: the result is whatever a query had stored by
			// then, often null.
			answers.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return null;
		}
		return found[0];
	}
}
