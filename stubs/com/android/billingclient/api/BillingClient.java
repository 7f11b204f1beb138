// Stand-in for the billing client. There is no store here: connecting succeeds, a purchase flow
// ends as cancelled by the user, and no purchase exists unless a test adds one with
// addTestPurchase. Purchases are kept in this stand-in's own SharedPreferences file.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    public static final int OK = 0, USER_CANCELED = 1;
    private static final String PREFS = "billing_client_stand_in";
    private static final String KEY_PURCHASES = "purchases";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(OK);
            }
        });
    }

    /** Every purchase held (this stand-in sells subscriptions only). */
    public List<Purchase> queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : prefs(context).getStringSet(KEY_PURCHASES, Collections.<String>emptySet())) {
            purchases.add(new Purchase(sku));
        }
        return purchases;
    }

    public void launchBillingFlow(Activity activity, String sku, ArrayList<String> oldSkus, String skuType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(USER_CANCELED, new ArrayList<Purchase>());
            }
        });
    }

    /** Drops the answers not delivered yet. */
    public void endConnection() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** For tests only: records a purchase of this product. */
    public static void addTestPurchase(Context context, String sku) {
        SharedPreferences prefs = prefs(context);
        Set<String> skus = new HashSet<>(prefs.getStringSet(KEY_PURCHASES, Collections.<String>emptySet()));
        skus.add(sku);
        prefs.edit().putStringSet(KEY_PURCHASES, skus).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(int responseCode);
    }
}
