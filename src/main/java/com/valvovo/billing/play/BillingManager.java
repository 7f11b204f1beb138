package com.valvovo.billing.play;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the billing client and reports the subscriptions held to a {@link BillingCallback}.
 */
public class BillingManager implements BillingClient.PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    private final Context context;
    private final BillingCallback callback;
    private final BillingClient billingClient;
    private int billingClientResponseCode = -1;

    /**
     * Connects at once. When the client is set up the callback gets onBillingConnected, then the
     * purchases held.
     * @param context An Activity when a purchase flow is to be started from this manager.
     */
    public BillingManager(Context context, BillingCallback callback) {
        this.context = context;
        this.callback = callback;
        billingClient = new BillingClient(context, this);
        billingClient.startConnection(new BillingClient.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "Setup finished. Response code: " + responseCode);
                billingClientResponseCode = responseCode;
                if (responseCode == BillingClient.OK) {
                    BillingManager.this.callback.onBillingConnected();
                    queryPurchases();
                }
            }
        });
    }

    /**
     * Reports the subscriptions held to the callback.
     */
    public void queryPurchases() {
        List<Purchase> purchases = billingClient.queryPurchases("subs");
        Log.d(TAG, "queryPurchases: " + purchases.size());
        callback.onPurchasesUpdated(purchases);
    }

    /**
     * @return -1 until the client is set up, then its setup response code (0 when ready).
     */
    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    public void initiatePurchaseFlow(String sku, ArrayList<String> oldSkus, String skuType) {
        billingClient.launchBillingFlow((Activity) context, sku, oldSkus, skuType);
    }

    public void initiatePurchaseFlow(String sku, String skuType) {
        initiatePurchaseFlow(sku, null, skuType);
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.OK) {
            callback.onPurchasesUpdated(purchases);
        } else if (responseCode == BillingClient.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown response code: " + responseCode);
        }
    }

    public interface BillingCallback {
        void onBillingConnected();

        void onPurchasesUpdated(List<Purchase> purchases);
    }
}
