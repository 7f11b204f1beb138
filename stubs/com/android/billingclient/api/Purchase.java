// Stand-in for the billing client's Purchase: a bought product.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    /** The product id ("monthly" or "yearly"). */
    public String getSku() {
        return sku;
    }
}
