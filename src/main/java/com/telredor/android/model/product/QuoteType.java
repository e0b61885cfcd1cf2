/*
 * String constants naming the quote kinds: purchase, shipping or empty.
 */
package com.telredor.android.model.product;

public class QuoteType {
    public static final String PURCHASE = "purchase";
    public static final String SHIPPING = "shipping";
    public static final String EMPTY = "empty";
}
