// Stand-in for Play Billing 1.x (com.android.billingclient.api), written from this app's calls.
package com.android.billingclient.api;

/**
 * Carries the sku and type for a purchase; this stub's BillingClient ignores both, unlike Play
 * Billing, which opens that item's purchase flow.
 */
public class BillingFlowParams {

    final String sku;
    final String skuType;

    private BillingFlowParams(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String sku;
        private String skuType;

        private Builder() {
        }

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, skuType);
        }
    }
}
