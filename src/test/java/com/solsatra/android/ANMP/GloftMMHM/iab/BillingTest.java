/*
 * Robolectric tests for GMPUtils, which sits on the billing client library and answers every
 * request through a BillingCallback Bundle, with the response code under a4. The store is scripted
 * through PlayStore: setup offers two in-app products and one subscription, and payNextPurchase
 * decides whether the next launched purchase is paid. Results may come from other threads, so each
 * is copied into a blocking queue, and next() polls it while idling the main looper. GMPUtils
 * keeps a static skuDetailsMap that outlives each test, so setup replaces it with an empty map.
 */
package com.solsatra.android.ANMP.GloftMMHM.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.solsatra.android.ANMP.GloftMMHM.MainActivity;
import com.solsatra.android.ANMP.GloftMMHM.billing.common.DefReader;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	MainActivity main;
	GMPUtils billing;
	final LinkedBlockingQueue<Bundle> results = new LinkedBlockingQueue<Bundle>();
	final BillingCallback callback = new BillingCallback() {
		public void onResult(Bundle result) {
			// A copy is queued, so later changes to the passed Bundle cannot alter what the test
			// reads.
			results.add(new Bundle(result));
		}
	};

	@Before
	public void store() throws Exception {
		PlayStore.reset();
		PlayStore.offer("inapp", "{\"productId\":\"coins_100\",\"type\":\"inapp\",\"price\":\"$0.99\"}");
		PlayStore.offer("inapp", "{\"productId\":\"coins_500\",\"type\":\"inapp\",\"price\":\"$3.99\"}");
		PlayStore.offer("subs", "{\"productId\":\"vip_subs\",\"type\":\"subs\",\"price\":\"$4.99\"}");
		ReflectionHelpers.setStaticField(GMPUtils.class, "skuDetailsMap", new java.util.HashMap<String, Object>());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.setupActivity(MainActivity.class);
		billing = new GMPUtils();
	}

	/**
	 * Tries up to 1000 polls of 10 ms, idling the main looper between them so results posted there
	 * are delivered; throws if none arrives.
	 */
	Bundle next() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			Bundle b = results.poll(10, TimeUnit.MILLISECONDS);
			if (b != null)
				return b;
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no result");
	}

	void connect() throws InterruptedException {
		billing.connect(callback);
		assertEquals(0, next().getInt("a4"));
		assertTrue(billing.getConnected());
	}

	static String skus(String... skus) throws Exception {
		// Builds the request as one JSON array of product ids under the key returned by
		// InAppBilling.getString(0, 34).
		return new JSONObject().put(InAppBilling.getString(0, 34), new JSONArray(Arrays.asList(skus))).toString();
	}

	String products(Bundle result) {
		assertEquals(0, result.getInt("a4"));
		// The products come back as one string under the key returned by InAppBilling.getString(0,
		// 33).
		return result.getString(InAppBilling.getString(0, 33));
	}

	Bundle buy(String sku) throws Exception {
		// Queries the product first and drops that result, then launches the purchase and returns
		// its result.
		billing.querySkuDetails(main, callback, skus(sku));
		next();
		billing.launchPurchase(main, sku, callback, "extra");
		return next();
	}

	@Test
	public void skuDetailsForInAppSubscriptionsAndBoth() throws Exception {
		connect();
		billing.querySkuDetails(main, callback, skus("coins_100", "coins_500"));
		String inapp = products(next());
		assertTrue(inapp, inapp.contains("coins_100") && inapp.contains("coins_500") && !inapp.contains("vip_subs"));
		// A fresh map before each query, so each result holds only the products asked for and the
		// !contains checks stay meaningful.
		ReflectionHelpers.setStaticField(GMPUtils.class, "skuDetailsMap", new java.util.HashMap<String, Object>());
		billing.querySkuDetails(main, callback, skus("vip_subs"));
		String subs = products(next());
		assertTrue(subs, subs.contains("vip_subs") && !subs.contains("coins"));
		ReflectionHelpers.setStaticField(GMPUtils.class, "skuDetailsMap", new java.util.HashMap<String, Object>());
		billing.querySkuDetails(main, callback, skus("coins_100", "vip_subs"));
		String both = products(next());
		assertTrue(both, both.contains("coins_100") && both.contains("vip_subs"));
		// No further result may arrive, so each query answers exactly once, even one that mixes
		// in-app and subscription products.
		assertNull(results.poll(200, TimeUnit.MILLISECONDS));
	}

	@Test
	public void emptyOrUnreadableSkuListAnswers1010() throws Exception {
		billing.querySkuDetails(main, callback, skus());
		// Both an empty list and text that is not JSON answer -1010 at once, before any
		// connection, so poll() without a wait is enough.
		assertEquals(-1010, results.poll().getInt("a4"));
		billing.querySkuDetails(main, callback, "not json");
		assertEquals(-1010, results.poll().getInt("a4"));
	}

	@Test
	public void launchedPurchaseEndsUnpaidUnlessTheTestPays() throws Exception {
		connect();
		// Unless payNextPurchase was called, a launched purchase ends with -1010; a paid one
		// returns the product under a7 and a token starting with "token-" under a8.
		assertEquals(-1010, buy("coins_100").getInt("a4"));
		PlayStore.payNextPurchase();
		Bundle paid = buy("coins_100");
		assertEquals(0, paid.getInt("a4"));
		assertEquals("coins_100", paid.getString("a7"));
		assertTrue(paid.getString("a8").startsWith("token-"));
	}

	@Test
	public void purchasesAndHistoryListWhatThePlayerBought() throws Exception {
		connect();
		PlayStore.payNextPurchase();
		String token = buy("coins_500").getString("a8");
		billing.queryPurchases(main, callback);
		Bundle owned = next();
		assertEquals("0 coins_500 " + token + " 1 1", owned.getInt("a4") + " " + owned.getString("a7") + " " + owned.getString("a8")
				+ " " + owned.getInt("b4") + " " + owned.getInt("b5"));
		billing.queryPurchaseHistory(main, callback);
		assertEquals(token, next().getString("a8"));
		// Nothing was bought as a subscription here, and these queries send no result at all,
		// which the empty poll checks.
		billing.queryPurchases(main, callback, "subs");
		billing.queryPurchaseHistory(main, callback, "subs");
		assertNull(results.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void finishPurchaseConsumesOrAcknowledges() throws Exception {
		connect();
		PlayStore.payNextPurchase();
		buy("coins_100");
		PlayStore.payNextPurchase();
		buy("vip_subs");
		// A separate BillingClient reads the store's state directly, to see what finishPurchase
		// changed.
		com.android.billingclient.api.BillingClient store = com.android.billingclient.api.BillingClient.newBuilder(main)
				.setListener(GMPHelper.getInstance()).build();
		store.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
			public void onBillingSetupFinished(BillingResult r) {
			}

			public void onBillingServiceDisconnected() {
			}
		});
		Purchase coins = store.queryPurchases("inapp").getPurchasesList().get(0);
		Purchase vip = store.queryPurchases("subs").getPurchasesList().get(0);
		billing.finishPurchase(main, new PurchaseData(coins.getOriginalJson(), coins.getSignature()), callback);
		billing.finishPurchase(main, new PurchaseData(vip.getOriginalJson(), vip.getSignature()), callback);
		// Waits up to 200 rounds of 10 ms until the in-app purchase is consumed, leaving no inapp
		// purchases, and the subscription is acknowledged.
		for (int i = 0; i < 200 && (store.queryPurchases("inapp").getPurchasesList().size() > 0
				|| !new PurchaseData(store.queryPurchases("subs").getPurchasesList().get(0).getOriginalJson(), "").isAcknowledged()); i++)
			Thread.sleep(10);
		assertEquals(0, store.queryPurchases("inapp").getPurchasesList().size());
		assertTrue(new PurchaseData(store.queryPurchases("subs").getPurchasesList().get(0).getOriginalJson(), "").isAcknowledged());
		// A purchase without a purchaseToken sends nothing back, and one finished with a null
		// callback has nowhere to report.
		billing.finishPurchase(main, new PurchaseData("{\"productId\":\"coins_100\"}", ""), callback);
		billing.finishPurchase(main, new PurchaseData("{\"productId\":\"x\",\"purchaseToken\":\"t\"}", ""), null);
		assertNull(results.poll(200, TimeUnit.MILLISECONDS));
	}

	@Test
	public void taskStartedWhileDisconnectedConnectsFirst() throws Exception {
		assertTrue(!billing.getConnected());
		// A query made while disconnected must connect first and still deliver the products.
		billing.querySkuDetails(main, callback, skus("coins_100"));
		assertTrue(products(next()).contains("coins_100"));
		assertTrue(billing.getConnected());
	}

	@Test
	public void purchaseUpdateResultCodes() throws Exception {
		connect();
		// Set by hand, since no purchase was launched in this test.
		billing.pendingCallback = callback;
		// Each purchase gives one result, in order: token "forged" with an empty signature gives
		// -1003, purchaseState 4 gives -1013, and purchaseState 9 gives -1006.
		billing.onPurchasesUpdated(new ResultOf(BillingResponseCode.OK).get(), Arrays.asList(
				new Purchase("{\"productId\":\"coins_100\",\"purchaseToken\":\"forged\",\"purchaseState\":0}", ""),
				new Purchase("{\"productId\":\"coins_500\",\"purchaseToken\":\"p\",\"purchaseState\":4}", ""),
				new Purchase("{\"productId\":\"coins_500\",\"purchaseToken\":\"q\",\"purchaseState\":9}", "")));
		assertEquals("[-1003, -1013, -1006]", "[" + next().getInt("a4") + ", " + next().getInt("a4") + ", " + next().getInt("a4") + "]");
		// USER_CANCELED answers -1010 with a null list but -1005 with an empty one; other codes
		// such as ITEM_UNAVAILABLE pass through unchanged.
		billing.onPurchasesUpdated(new ResultOf(BillingResponseCode.USER_CANCELED).get(), null);
		assertEquals(-1010, next().getInt("a4"));
		billing.onPurchasesUpdated(new ResultOf(BillingResponseCode.USER_CANCELED).get(), Arrays.<Purchase>asList());
		assertEquals(-1005, next().getInt("a4"));
		billing.onPurchasesUpdated(new ResultOf(BillingResponseCode.ITEM_UNAVAILABLE).get(), Arrays.<Purchase>asList());
		assertEquals(BillingResponseCode.ITEM_UNAVAILABLE, next().getInt("a4"));
		// While connected is false, even an OK update answers -1010.
		billing.connected = false;
		billing.onPurchasesUpdated(new ResultOf(BillingResponseCode.OK).get(), Arrays.<Purchase>asList());
		assertEquals(-1010, next().getInt("a4"));
	}

	/** A BillingResult with the given code, as the store makes them. */
	static final class ResultOf {
		final int code;

		ResultOf(int code) {
			this.code = code;
		}

		BillingResult get() {
			// Built by reflection through the constructor that takes the int code.
			return ReflectionHelpers.callConstructor(BillingResult.class, ReflectionHelpers.ClassParameter.from(int.class, code));
		}
	}

	@Test
	public void defReaderDigestIsHiddenSoDecryptTakesItsErrorPath() {
		assertNull(DefReader.getInstance().decrypt("AAAAAAAAAAAAAAAAAAAAAA==", "key"));
	}
}
