/*
 * Numeric codes for a product's supply kind: ongoing or one-off.
 */
package com.telredor.android.model.product;

public interface ProductConstants {
    interface Supply {
        int ONGOING = 1;
        int ONE_OFF = 2;
    }
}
