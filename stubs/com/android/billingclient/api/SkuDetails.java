// Stand-in for Play Billing (not rebuilt here: a billing service).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    /**
     * The string here is the sku itself; Play Billing's constructor parses JSON.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
