// Stand-in for Play Billing (not rebuilt here: a billing service). It answers unpaid: nothing is
// owned, and a purchase flow ends in USER_CANCELED. Only a test's own call,
// approveNextPurchaseForTest, lets the next purchase go through; what is bought then stays owned
// for this install (kept in the stand-in's own preferences).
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

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final SharedPreferences store;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases, where Play Billing's build
         * throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static void approveNextPurchaseForTest(Context context) {
        context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE).edit().putBoolean("approve_next", true).commit();
    }

    private Set<String> owned() {
        return new HashSet<>(store.getStringSet("owned", Collections.<String>emptySet()));
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Setup always reports OK here; Play Billing can report errors such as
                // BILLING_UNAVAILABLE.
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        // skuType is ignored and every owned SKU is listed, while Play Billing lists only the
        // asked type.
        for (String sku : owned()) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        // Details are made for any SKU asked for, holding only its id; Play Billing returns only
        // products it knows.
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        Set<String> owned = owned();
        final int code;
        List<Purchase> bought = null;
        if (owned.contains(sku)) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (store.getBoolean("approve_next", false)) {
            owned.add(sku);
            store.edit().putStringSet("owned", owned).putBoolean("approve_next", false).apply();
            code = BillingResponseCode.OK;
            bought = Collections.singletonList(new Purchase(sku));
        } else {
            code = BillingResponseCode.USER_CANCELED;
        }
        final List<Purchase> purchases = bought;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(code), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }
}
