// Stand-in for Play Billing 1.x (com.android.billingclient.api), written from this app's calls.
package com.android.billingclient.api;

/**
 * Price details of an sku. The stand-in BillingClient finds none, so it never makes one.
 */
public class SkuDetails {

    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String introductoryPrice;
    private final String introductoryPriceAmountMicros;

    SkuDetails(String price, long priceAmountMicros, String priceCurrencyCode,
               String introductoryPrice, String introductoryPriceAmountMicros) {
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.introductoryPrice = introductoryPrice;
        this.introductoryPriceAmountMicros = introductoryPriceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public String getIntroductoryPriceAmountMicros() {
        return introductoryPriceAmountMicros;
    }
}
