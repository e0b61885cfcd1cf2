package com.telredor.android.utils;

/**
 * Web pages that the purchase WebView is sent to after the token login. Each URL contains its
 * payment type ("purchase" or "shipping"), which the WebView requires of every page it stays on.
 */
public class UrlManager {

    private static final String WEB_BASE_URL = "https://marketplace.example/";

    public static String getPurchaseUrl(String productId) {
        return WEB_BASE_URL + "purchase/" + productId;
    }

    public static String getShippingQuote(String productId) {
        return WEB_BASE_URL + "shipping-quote/" + productId;
    }
}
