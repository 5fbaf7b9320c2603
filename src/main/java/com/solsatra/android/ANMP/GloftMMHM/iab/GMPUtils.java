/*
 * Wraps one BillingClient behind a shared instance and runs each billing operation (connecting,
 * querying purchases and purchase history, looking up SKU details, launching a purchase,
 * acknowledging or consuming) as a BillingTask that gets its inputs from a Bundle. Most tasks
 * first check the shared connected flag. When it is false, the task sleeps five seconds and passes
 * itself as nextTask to a ConnectTask, so the end of the connection attempt restarts the same
 * task. Results go back through BillingCallback.onResult as Bundles whose "a4" entry holds 0, a
 * billing response code or a negative local code. SKU details fetched by QuerySkuDetailsTask go
 * into a static cache that LaunchPurchaseTask reads, and the outcome of a launched purchase
 * arrives later through onPurchasesUpdated, which reports to the callback LaunchPurchaseTask
 * stored.
 */
package com.solsatra.android.ANMP.GloftMMHM.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMPUtils {

    /**
     * Static cache keyed by the value of SkuDetails.b(). Entries are only added or replaced in
     * this class, so it builds up over every query and is shared by all instances.
     */
    private static HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * The constructor assigns this too, so creating a GMPUtils directly also replaces the instance
     * that getInstance returns.
     */
    private static GMPUtils instance = null;

    public final String libraryName = "InAppBilling";
    /**
     * Limit on reconnect attempts for the tasks that keep a retry count in their data; the two
     * purchase query tasks do not read it.
     */
    private final int maxRetries = 3;

    private BillingClient billingClient;
    BillingCallback pendingCallback;
    Context context;
    /**
     * Set true only by a successful setup in ConnectTask and false when the service disconnects;
     * tasks branch on it before using billingClient.
     */
    boolean connected = false;

    /**
     * Builds the client with the plugin's activity context and the GMPHelper instance as purchase
     * listener. Pending purchases are enabled, which is why onPurchasesUpdated has a PENDING case.
     */
    public GMPUtils() {
        instance = this;
        context = InAppBillingPlugin.getActivityContext();
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(GMPHelper.getInstance()).build();
    }

    /**
     * Creates the instance on first use. Tasks call this to reach connect() when they need to
     * reconnect.
     */
    public static GMPUtils getInstance() {
        if(instance == null){
            instance = new GMPUtils();
        }
        return instance;
    }

    public String getErrorMessage(int errorCode) {
        return "";
    }

    /**
     * Uses the "inapp" purchase type.
     */
    public void queryPurchases(Activity activity, BillingCallback callback) {
        queryPurchases(activity, callback, "inapp");
    }

    /**
     * The type travels under "b3". QueryPurchasesTask reads it, then clears the same bundle and
     * reuses it for its results.
     */
    public void queryPurchases(Activity activity, BillingCallback callback, String iapType) {
        Bundle bundle = new Bundle();
        bundle.putString("b3", iapType);
        (new QueryPurchasesTask(callback, bundle)).start(activity);
    }

    /**
     * When the purchase has no token, nothing is started and the callback is never called.
     * Otherwise the task builds a new PurchaseData from the two strings passed under "a7" and
     * "a8".
     */
    public void finishPurchase(Activity activity, PurchaseData purchase, BillingCallback callback) {
        if (!TextUtils.isEmpty(purchase.getToken()))  {
            Bundle bundle = new Bundle();
            bundle.putString("a7", purchase.getOriginalJson());
            bundle.putString("a8", purchase.getSignature());
            (new AcknowledgeOrConsumeTask(callback, bundle)).start(activity);
        }
    }

    public void launchPurchase(Activity activity, String sku, BillingCallback callback, String extraData) {
        Bundle bundle = new Bundle();
        bundle.putString("a1", sku);
        bundle.putString("a6", extraData);
        // Stored so that connects and restarts through nextTask.start(context) use this activity.
        context = activity;
        (new LaunchPurchaseTask(callback, bundle)).start(activity);
    }

    public void setContext(Context cfgContext) {
        context = cfgContext;
    }

    /**
     * Reports library purchase updates to pendingCallback. If the client is not connected or the
     * list is null, the code is -1010. USER_CANCELED gives -1005, and any other non-OK response
     * passes its own code. On OK there is one callback per purchase. The same extras bundle is
     * reused across the loop, so "a7" and "a8" set for one purchase stay in the bundle passed for
     * later purchases.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Bundle extras = new Bundle();
        if (connected && list != null) {
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                for (Purchase purchase: list) {
                    // The value from e() is matched against the library's PurchaseState constants.
                    // Any state other than PURCHASED or PENDING is reported as -1006.
                    switch (purchase.e()) {
                        case Purchase.PurchaseState.PURCHASED:
                            String productId = purchase.i();
                            String purchaseToken = purchase.j();
                            // A null result from the verifier is treated as failure. The purchase
                            // is then reported as -1003 without its id or token.
                            if (PurchaseVerifier.verifyPurchase(productId, purchaseToken) == null) {
                                extras.putInt("a4", -1003);
                            } else {
                                extras.putInt("a4", 0);
                                extras.putString("a7", productId);
                                extras.putString("a8", purchaseToken);
                            }
                            if (pendingCallback != null ) {
                                pendingCallback.onResult(extras);
                            }
                            break;
                        case Purchase.PurchaseState.PENDING:
                            // A pending purchase is reported as -1013 with no product data.
                            extras.putInt("a4", -1013);
                            if (pendingCallback != null) {
                                pendingCallback.onResult(extras);
                            }
                            break;
                        default:
                            extras.putInt("a4", -1006);
                            if (pendingCallback != null ) {
                                pendingCallback.onResult(extras);
                            }
                            break;
                    }
                }
            } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
                extras.putInt("a4", -1005);
                if (pendingCallback != null) {
                    pendingCallback.onResult(extras);
                }
            } else {
                extras.putInt("a4", billingResult.getResponseCode());
                if ( pendingCallback != null) {
                    pendingCallback.onResult(extras);
                }
            }
        } else {
            extras.putInt("a4", -1010);
            if (pendingCallback != null) {
                pendingCallback.onResult(extras);
            }
        }
    }

    /**
     * Connects using whatever context was last stored in the context field.
     */
    public void connect(BillingCallback callback) {
        Bundle bundle = new Bundle();
        (new ConnectTask(callback, bundle)).start(context);
    }

    /**
     * nextTask is started when the connection attempt ends, whether it succeeded or not. The task
     * checks connected again itself.
     */
    public void  connect(BillingCallback callback, BillingTask nextTask) {
        Bundle bundle = new Bundle();
        (new ConnectTask(callback, bundle, nextTask)).start(context);
    }

    public boolean getConnected() {
        return connected;
    }

    public void queryPurchaseHistory(Activity activity, BillingCallback callback) {
        queryPurchaseHistory(activity, callback,"inapp");
    }

    public void queryPurchaseHistory(Activity activity, BillingCallback callback, String iapType) {
        Bundle bundle = new Bundle();
        bundle.putString("b3", iapType);
        (new QueryPurchaseHistoryTask(callback, bundle)).start(activity);
    }

    /**
     * Expects a JSON object holding an array of SKU strings under the key from
     * InAppBilling.getString(0, 34). Each SKU is sorted by GMPHelper.isSubscription. A
     * JSONException is ignored and keeps the SKUs sorted before it. Example: ["x","y"] where only
     * "y" is a subscription fills both lists, which leads to the chained-task branch.
     */
    public void querySkuDetails(Activity activity, BillingCallback callback, String skuList) {
        ArrayList<String> inAppSkus = new ArrayList<>();
        ArrayList<String> subsSkus  = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(skuList)) {
                JSONObject response = new JSONObject(skuList);
                JSONArray jsonData = response.getJSONArray(InAppBilling.getString(0, 34));
                for (int i = 0; i < jsonData.length(); i++) {
                    if (GMPHelper.getInstance().isSubscription(jsonData.getString(i))) {
                        subsSkus.add(jsonData.getString(i));
                    } else {
                        inAppSkus.add(jsonData.getString(i));
                    }
                }
            }
        } catch (JSONException e) {}

        // An empty, null or unparsable input is reported at once as -1010, before any task starts.
        if (inAppSkus.size() == 0 && subsSkus.size() == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("a4", -1010);
            callback.onResult(bundle);
        } else if (inAppSkus.size() > 0 && subsSkus.size() == 0) {
            // make the inapp skus call directly
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("b1", inAppSkus);
            bundle.putString("b3", "inapp");
            (new QuerySkuDetailsTask(callback, bundle)).start(activity);
        } else if (inAppSkus.size() == 0 && subsSkus.size() > 0) {
            // make the subscriptions skus call directly
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("b1", subsSkus);
            bundle.putString("b3", "subs");
            (new QuerySkuDetailsTask(callback, bundle)).start(activity);
        } else {
            // both in apps and subs sku requested - use tasks
            Bundle inAppBundle = new Bundle();
            inAppBundle.putStringArrayList("b1", inAppSkus);
            inAppBundle.putString("b3", "inapp");

            // now create a new task for the subscriptions call
            Bundle subsBundle = new Bundle();
            subsBundle.putString("b3", "subs");
            subsBundle.putStringArrayList("b1", subsSkus);
            QuerySkuDetailsTask subsSkuDetaisTask = new QuerySkuDetailsTask(callback, subsBundle);

            // now create another task with the in-app request and set the subscriptions task as nextTask
            QuerySkuDetailsTask inAppSkuDetailsTask = new QuerySkuDetailsTask(null, inAppBundle, subsSkuDetaisTask);
            // The in-app task has no callback, so its response only fills the cache and then
            // starts the subscriptions task. That task's callback reports the whole cache, which
            // already holds the in-app details stored a moment before.
            inAppSkuDetailsTask.start(activity);
        }
    }

    /**
     * Reports purchase history records one callback per record, verifying each product id and
     * token pair first.
     */
    class QueryPurchaseHistoryTask extends BillingTask {

        BillingCallback callback = null;

        public QueryPurchaseHistoryTask(BillingCallback callback, Bundle data) {
            super(data);
            this.callback = callback;
        }

        @Override
        protected synchronized Integer execute(final Bundle bundle) {
            // There is no retry count here, so while disconnected the task keeps sleeping five
            // seconds on its thread and reconnecting with itself as nextTask.
            if (!connected) {
                GMPUtils instance = GMPUtils.getInstance();
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {}
                instance.connect(null, this);
            } else {
                String iapType = bundle.getString("b3");
                // The input bundle is cleared and reused for every result. "b4" counts only
                // verified records, starting at 1, while "b5" is the total including failed ones.
                // Example: with 3 records where the second fails, callbacks get 0/b4=1/b5=3, then
                // -1003 still carrying the first record's fields, then 0/b4=2/b5=3.
                bundle.clear();
                billingClient.queryPurchaseHistoryAsync(iapType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        // A failed query or a null list gives a single -1003. An OK response with
                        // an empty list produces no callback at all.
                        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchasesList != null) {
                            int totalCount = purchasesList.size();
                            int crtCount = 0;
                            for (PurchaseHistoryRecord purchase: purchasesList) {
                                String productId = purchase.b();
                                String purchaseToken = purchase.c();
                                if (PurchaseVerifier.verifyPurchase(productId, purchaseToken) == null) {
                                    bundle.putInt("a4", -1003);
                                    if (callback != null) {
                                        callback.onResult(bundle);
                                    }
                                } else {
                                    bundle.putInt("a4", 0);
                                    bundle.putString("a7", productId);
                                    bundle.putString("a8", purchaseToken);
                                    bundle.putInt("b4", ++crtCount);
                                    bundle.putInt("b5", totalCount);
                                    if(callback != null) {
                                        callback.onResult(bundle);
                                    }
                                }
                            }
                        } else {
                            bundle.putInt("a4", -1003);
                            if (callback != null) {
                                callback.onResult(bundle);
                            }
                        }
                    }
                });
            }
            // The return value is 0 on every path; results only go through the callback.
            return new Integer(0);
        }
    }

    /**
     * Same flow as QueryPurchaseHistoryTask, but uses the client's synchronous queryPurchases, so
     * every callback fires before execute returns.
     */
    class QueryPurchasesTask extends BillingTask {

        BillingCallback callback = null;

        public QueryPurchasesTask(BillingCallback callback, Bundle data) {
            super(data);
            this.callback = callback;
        }

        @Override
        protected synchronized Integer execute(Bundle bundle) {
            if (!connected) {
                GMPUtils instance = GMPUtils.getInstance();
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {}
                instance.connect(null, this);
            } else {
                String iapType = bundle.getString("b3");
                bundle.clear();
                // A non-OK result is reported once as -1003 and the task ends. An OK result with
                // no purchases produces no callback.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(iapType);
                if (purchasesResult.getResponseCode() != BillingResponseCode.OK) {
                    bundle.putInt("a4", -1003);
                    if (callback != null) {
                        callback.onResult(bundle);
                    }
                    return new Integer(0);
                }

                // Counting matches the history task: "b4" advances only for verified purchases,
                // and "b5" is the full list size.
                int totalCount = purchasesResult.getPurchasesList().size();
                int currentCount = 0;
                for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    String productId = purchase.i();
                    String purchaseToken = purchase.j();
                    if (PurchaseVerifier.verifyPurchase(productId, purchaseToken) == null) {
                        bundle.putInt("a4", -1003);
                        if (callback != null) {
                            callback.onResult(bundle);
                        }
                    } else {
                        bundle.putInt("a4", 0);
                        bundle.putString("a7", productId);
                        bundle.putString("a8", purchaseToken);
                        bundle.putInt("b4", ++currentCount);
                        bundle.putInt("b5", totalCount);
                        if (callback != null) {
                            callback.onResult(bundle);
                        }
                    }
                }
            }
            return new Integer(0);
        }
    }

    /**
     * Fetches SKU details into the shared cache. A task with no callback acts as the first link of
     * a chain and hands control to nextTask instead of reporting.
     */
    class QuerySkuDetailsTask extends BillingTask {

        BillingCallback callback = null;
        BillingTask nextTask = null;

        public QuerySkuDetailsTask(BillingCallback callback, Bundle data) {
            super(data);
            this.callback = callback;
        }

        public QuerySkuDetailsTask(BillingCallback callback, Bundle data, BillingTask nextTask) {
            super(data);
            this.callback = callback;
            this.nextTask = nextTask;
        }

        @Override
        protected synchronized Integer execute(Bundle bundle) {
            if (!connected) {
                // The retry count lives in the bundle under the key from InAppBilling.getString(0,
                // 131), and the incremented value is written to the inherited data field. With
                // maxRetries 3, a count read as 0, 1 or 2 leads to another sleep and reconnect,
                // and a count of 3 ends the retries.
                int retries = bundle.getInt(InAppBilling.getString(0, 131), 0);
                if (retries < maxRetries) {
                    GMPUtils instance = GMPUtils.getInstance();
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {}
                    data.putInt(InAppBilling.getString(0, 131), ++retries);
                    instance.connect(null, this);
                } else {
                    // On giving up, a task with a callback reports -1010. A chain's first link
                    // instead starts nextTask, so the second query still runs and reports.
                    bundle.clear();
                    bundle.putInt("a4", -1010);
                    if (callback != null) {
                        callback.onResult(bundle);
                    } else {
                        if (nextTask != null) {
                            nextTask.start(context);
                        }
                    }
                }
                return new Integer(0);
            }
            ArrayList<String> skusList = bundle.getStringArrayList("b1");
            String iapType = bundle.getString("b3");
            // A missing or empty SKU list follows the same path as running out of retries.
            if (skusList == null  || skusList.size() == 0) {
                bundle.clear();
                bundle.putInt("a4", -1010);
                if (callback != null) {
                    callback.onResult(bundle);
                } else {
                    if (nextTask != null) {
                        nextTask.start(context);
                    }
                }
                return new Integer(0);
            }
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(skusList).setType(iapType);
            SkuDetailsParams skuDetailsParams = builder.build();
            // The response arrives asynchronously, so execute returns 0 before the details are
            // known.
            billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // On failure, a task with a callback reports the response code through the
                    // shared onResult call below. A task without one passes control to nextTask.
                    if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                        bundle.clear();
                        bundle.putInt("a4", billingResult.getResponseCode());
                        if (callback == null) {
                            if (nextTask != null) {
                                nextTask.start(context);
                            }
                            return;
                        }
                    } else {
                        // On success, every returned detail is cached first. nextTask is then
                        // started before this task reports, so a chain's second query is already
                        // running.
                        for (SkuDetails skuDetails: skuDetailsList) {
                            skuDetailsMap.put(skuDetails.b(), skuDetails);
                        }
                        if (nextTask != null) {
                            nextTask.start(context);
                        }
                        if (callback == null) {
                            return;
                        }
                        bundle.clear();

                        // The report covers every cached entry, not just the SKUs in this query,
                        // so results from earlier queries are included.
                        Iterator<SkuDetails> iterator = skuDetailsMap.values().iterator();
                        try {
                            JSONObject products = new JSONObject();
                            while (iterator.hasNext()) {
                                SkuDetails skuDetails = iterator.next();
                                JSONObject item = new JSONObject(skuDetails.a());
                                // accumulate stores a single object under the key for one item and
                                // turns the value into an array once a second item is added.
                                products.accumulate(InAppBilling.getString(0, 33), item);
                            }
                            bundle.putString(InAppBilling.getString(0, 33), products.toString());
                            bundle.putInt("a4", 0);
                        } catch (Exception e) {
                            bundle.clear();
                            bundle.putInt("a4", -1010);
                        }
                    }
                    // Reached both for a failed query with a callback and for a successful report.
                    callback.onResult(bundle);
                }
            });
            return new Integer(0);
        }
    }

    /**
     * Opens the billing connection if needed, then reports to its callback and starts its
     * nextTask.
     */
    class ConnectTask extends BillingTask {

        BillingCallback callback = null;
        BillingTask nextTask = null;

        public ConnectTask(BillingCallback callback, Bundle data) {
            super(data);
            this.callback = callback;
        }

        public ConnectTask(BillingCallback callback, Bundle data, BillingTask nextTask) {
            super(data);
            this.callback = callback;
            this.nextTask = nextTask;
        }

        @Override
        protected synchronized Integer execute(Bundle bundle) {
            // Cleared first, so when already connected the callback gets an empty bundle with no
            // "a4" entry.
            bundle.clear();
            if (connected) {
                if (callback != null) {
                    callback.onResult(bundle);
                }
                if (nextTask != null) {
                    nextTask.start(context);
                }
                return new Integer(0);
            }

            billingClient.startConnection(new BillingClientStateListener() {
                // A disconnect clears the flag and sets InAppBilling.billingState to 2, so the
                // next task call goes through the reconnect path.
                public void onBillingServiceDisconnected() {
                    connected = false;
                    InAppBilling.billingState = 2;
                }

                // The callback and nextTask run after failure as well as success. A restarted task
                // finds connected false and, if it keeps a count, tries again until its limit.
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                        bundle.putInt("a4", billingResult.getResponseCode());
                    } else {
                        bundle.putInt("a4", billingResult.getResponseCode());
                        connected = true;
                        billingClient.isFeatureSupported("subscriptions").getResponseCode();
                    }
                    if (callback != null) {
                        callback.onResult(bundle);
                    }
                    if (nextTask != null) {
                        nextTask.start(context);
                    }
                }
            });
            return new Integer(0);

        }
    }

    /**
     * Finishes a purchase by consuming or acknowledging it with its token, reconnecting and
     * rerunning the whole task when the billing result fails while disconnected.
     */
    class AcknowledgeOrConsumeTask extends BillingTask {

        BillingCallback callback = null;

        public AcknowledgeOrConsumeTask(BillingCallback callback, Bundle data) {
            super(data);
            this.callback = callback;
        }

        @Override
        protected synchronized Integer execute(final Bundle bundle) {

            // Once the stored count reaches maxRetries, the task returns without calling the
            // callback.
            if (!connected) {
                int retries = bundle.getInt(InAppBilling.getString(0, 131), 0);
                if (retries < maxRetries) {
                    GMPUtils instance = GMPUtils.getInstance();
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {}
                    data.putInt(InAppBilling.getString(0, 131), ++retries);
                    instance.connect(null, this);
                }
                return new Integer(0);
            }

            String productID = bundle.getString("a7");
            String purchaseToken = bundle.getString("a8");
            final PurchaseData purchase;
            // If a PurchaseData cannot be built from the two strings, -1010 is reported and
            // nothing is sent to the client.
            try {
                purchase = new PurchaseData(productID, purchaseToken);
            } catch (Exception e) {
                bundle.clear();
                bundle.putInt("a4", -1010);
                if (callback != null) {
                    callback.onResult(bundle);
                }
                return new Integer(0);
            }
            String sku = purchase.getSku();
            // The listeners below need the task itself for reconnecting, and inside an anonymous
            // listener the keyword this would refer to the listener, so the task is captured here.
            BillingTask task = this;
            // consumable items with a token are consumed, everything else is acknowledged
            if ((GMPHelper.getInstance().isConsumable(sku) || GMPHelper.getInstance().shouldConsume(sku)) && !TextUtils.isEmpty(purchase.getToken())) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().a(purchase.getToken()).build();
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult responseCode, String token) {
                        // A retry happens only when the result is not OK and the client is also
                        // disconnected. The reconnect reruns the full execute, including the
                        // choice between consuming and acknowledging.
                        if (responseCode.getResponseCode() != BillingResponseCode.OK && !connected) {
                            int retries = bundle.getInt(InAppBilling.getString(0, 131), 0);
                            if (retries < maxRetries) {
                                GMPUtils instance = GMPUtils.getInstance();
                                try {
                                    Thread.sleep(5000);
                                } catch (Exception e) {}
                                data.putInt(InAppBilling.getString(0, 131), ++retries);
                                instance.connect(null, task);
                            }
                        } else {
                            int result = responseCode.getResponseCode();
                        }
                    }
                });
            } else {
                // A purchase that is already acknowledged is left alone.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().a(purchase.getToken()).build();
                    final BillingTask finalTask = task;
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() != BillingResponseCode.OK && !connected) {
                                int retries = bundle.getInt(InAppBilling.getString(0, 131), 0);
                                if (retries < maxRetries) {
                                    GMPUtils instance = GMPUtils.getInstance();
                                    try {
                                        Thread.sleep(5000);
                                    } catch (Exception e) {}
                                    data.putInt(InAppBilling.getString(0, 131), ++retries);
                                    instance.connect(null, finalTask);
                                }
                            } else {
                                int result = billingResult.getResponseCode();
                            }
                        }
                    });
                }
            }

            return new Integer(0);
        }
    }

    /**
     * Starts the purchase flow for a SKU whose details must already be cached. The final outcome
     * comes later through onPurchasesUpdated.
     */
    class LaunchPurchaseTask extends BillingTask {

        BillingCallback callback = null;

        public LaunchPurchaseTask(BillingCallback callback, Bundle data) {
            super(data);
            this.callback = callback;
        }

        @Override
        protected synchronized Integer execute(Bundle bundle) {

            // Read before the bundle is cleared further down.
            final String sku = bundle.getString("a1");
            String extraData = bundle.getString("a6");

            if (!connected) {
                int retries = bundle.getInt(InAppBilling.getString(0, 131), 0);
                if (retries < maxRetries) {
                    GMPUtils instance = GMPUtils.getInstance();
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {}
                    data.putInt(InAppBilling.getString(0, 131), ++retries);
                    instance.connect(null, this);
                } else {
                    // When retries run out and there is no callback, a result bundle is built from
                    // InAppBilling's static payload fields. It is passed to a static method looked
                    // up by reflection through names from InAppBilling.getString, and any
                    // exception from that call is ignored.
                    Bundle extras = new Bundle();
                    if (callback != null) {
                        extras.putInt("a4", -1010);
                        callback.onResult(extras);
                    } else {
                        extras.putInt(InAppBilling.getString(0, 14), 2);
                        // An empty byte array takes the place of any payload field that is null.
                        byte[] str = (new String()).getBytes();
                        extras.putByteArray(InAppBilling.getString(0, 19), InAppBilling.payloadItem != null ? InAppBilling.payloadItem.getBytes() : str);
                        extras.putByteArray(InAppBilling.getString(0, 29), InAppBilling.payloadItem != null ? InAppBilling.payloadItem.getBytes() : str);
                        extras.putByteArray(InAppBilling.getString(0, 36), InAppBilling.payloadExtra != null ? InAppBilling.payloadExtra.getBytes() : str);
                        extras.putByteArray( InAppBilling.getString(0, 30), InAppBilling.payloadInfo != null ? InAppBilling.payloadInfo.getBytes() : str);
                        String pmsg = getErrorMessage(-1010);
                        extras.putByteArray(InAppBilling.getString(0, 72), pmsg != null ? pmsg.getBytes() : null);
                        extras.putInt(InAppBilling.getString(0, 71), -1010);
                        extras.putInt(InAppBilling.getString(0, 16), 1);
                        extras.putInt(InAppBilling.getString(0, 15), -3);
                        try {
                            Class.forName(InAppBilling.getString(5, 152)).getMethod(InAppBilling.getString(0, 166), new Class[] {Bundle.class}).invoke(null, new Object[]{extras});
                        } catch (Exception e) {}
                    }
                }
                return new Integer(0);
            }
            // Cleared so the same bundle can carry the immediate launch result.
            bundle.clear();

            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            GMPHelper.getInstance().isSubscription(sku);
            // Details come only from the cache, and nothing here fetches them, so querySkuDetails
            // must have stored this SKU earlier.
            SkuDetails skuDetails = skuDetailsMap.get(sku);
            builder.setSkuDetails(skuDetails);
            BillingFlowParams billingFlowParams = builder.build();
            // The flow is launched on the plugin's activity context, not on the context field set
            // in launchPurchase.
            BillingResult ret = billingClient.launchBillingFlow(InAppBillingPlugin.getActivityContext(), billingFlowParams);

            // A non-OK launch result is reported at once with its response code.
            if (ret.getResponseCode() != BillingResponseCode.OK) {
                bundle.putInt("a4", ret.getResponseCode());
                if (callback != null) {
                    callback.onResult(bundle);
                }
            } else {
                // On a successful launch, the callback is kept so that onPurchasesUpdated can
                // report the final outcome. Each later launch replaces it.
                pendingCallback = callback;
            }

            return new Integer(0);
        }
    };

}
