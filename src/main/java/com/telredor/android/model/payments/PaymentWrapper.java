package com.telredor.android.model.payments;

/**
 * Common type for rows; each implementation returns a resource id as its id.
 */
public interface PaymentWrapper {

    int getId();
}
