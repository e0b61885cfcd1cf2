// Stand-in for Play Billing 1.x (com.android.billingclient.api), written from this app's calls.
package com.android.billingclient.api;

import java.util.List;

/**
 * A bought item. The stand-in BillingClient never makes one.
 */
public class Purchase {

    private final String sku;
    private final String purchaseToken;
    private final boolean autoRenewing;

    Purchase(String sku, String purchaseToken, boolean autoRenewing) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
