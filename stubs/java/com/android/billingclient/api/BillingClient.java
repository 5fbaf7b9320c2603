package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Play Billing stand-in (not served by a registry): the members that GMPUtils calls, under the
 * names it calls them. It works on PlayStore's catalogue and purchases; listeners are called on
 * the calling thread, and a purchase flow ends on the main thread, as the store's screen closes.
 */
public final class BillingClient {
	public static final class BillingResponseCode {
		public static final int FEATURE_NOT_SUPPORTED = -2;
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int DEVELOPER_ERROR = 5;
		public static final int ITEM_NOT_OWNED = 8;
	}

	private final PurchasesUpdatedListener listener;
	private boolean ready = false;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * This build accepts a missing listener and pending purchases not enabled. Play Billing's
		 * build throws IllegalArgumentException in both cases.
		 */
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	private static BillingResult result(int code) {
		return new BillingResult(code);
	}

	/**
	 * Always finishes at once with OK, and the client never disconnects afterwards:
	 * onBillingServiceDisconnected is never called and ready never turns false. Play Billing
	 * instead binds to the store's service and can fail or lose it.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
	}

	/**
	 * Only "subscriptions" counts as supported here, whatever the device. Play Billing asks the
	 * store.
	 */
	public BillingResult isFeatureSupported(String feature) {
		return result("subscriptions".equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
		if (!ready) {
			l.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
			return;
		}
		List<SkuDetails> found = new ArrayList<SkuDetails>();
		synchronized (PlayStore.class) {
			try {
				for (String sku : params.skus) {
					String[] product = PlayStore.catalogue.get(sku);
					if (product != null && product[0].equals(params.type))
						found.add(new SkuDetails(product[1]));
				}
			} catch (Exception e) {
				l.onSkuDetailsResponse(result(BillingResponseCode.DEVELOPER_ERROR), null);
				return;
			}
		}
		l.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!ready)
			return result(BillingResponseCode.SERVICE_DISCONNECTED);
		if (params.skuDetails == null)
			return result(BillingResponseCode.DEVELOPER_ERROR);
		final String sku = params.skuDetails.b();
		if (PlayStore.typeOf(sku) == null)
			return result(BillingResponseCode.ITEM_UNAVAILABLE);
		final String packageName = activity.getPackageName();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Purchase purchase = PlayStore.endPurchaseFlow(sku, packageName);
				List<Purchase> list = new ArrayList<Purchase>();
				if (purchase != null)
					list.add(purchase);
				listener.onPurchasesUpdated(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED),
						purchase != null ? list : null);
			}
		});
		return result(BillingResponseCode.OK);
	}

	public Purchase.PurchasesResult queryPurchases(String type) {
		if (!ready)
			return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
		List<Purchase> list = new ArrayList<Purchase>();
		synchronized (PlayStore.class) {
			for (Purchase p : PlayStore.owned)
				if (type.equals(PlayStore.typeOf(p.i())))
					list.add(p);
		}
		return new Purchase.PurchasesResult(result(BillingResponseCode.OK), list);
	}

	public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) {
		if (!ready) {
			l.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
			return;
		}
		List<PurchaseHistoryRecord> list = new ArrayList<PurchaseHistoryRecord>();
		synchronized (PlayStore.class) {
			for (Purchase p : PlayStore.history)
				if (type.equals(PlayStore.typeOf(p.i())))
					list.add(new PurchaseHistoryRecord(p));
		}
		l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), list);
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		synchronized (PlayStore.class) {
			Purchase p = PlayStore.ownedWithToken(params.purchaseToken);
			if (ready && p != null) {
				PlayStore.owned.remove(p);
				code = BillingResponseCode.OK;
			}
		}
		l.onConsumeResponse(result(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED), params.purchaseToken);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		synchronized (PlayStore.class) {
			Purchase p = PlayStore.ownedWithToken(params.purchaseToken);
			if (ready && p != null) {
				try {
					Purchase acknowledged = new Purchase(new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(),
							p.getSignature());
					PlayStore.owned.set(PlayStore.owned.indexOf(p), acknowledged);
					code = BillingResponseCode.OK;
				} catch (Exception e) {
					code = BillingResponseCode.DEVELOPER_ERROR;
				}
			}
		}
		l.onAcknowledgePurchaseResponse(result(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED));
	}
}
