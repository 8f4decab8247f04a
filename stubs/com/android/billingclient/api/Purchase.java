// Stand-in for Play Billing (not rebuilt here: a billing service).
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String sku;

    /**
     * Only a SKU; Play Billing's Purchase is parsed from purchase JSON and a signature.
     */
    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
