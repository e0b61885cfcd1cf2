/*
 * Row contract for the payment lists, identified only by getId.
 */
package com.telredor.android.model.payments;

import com.telredor.android.model.Model;

public interface PaymentWrapper extends Model {

    int getId();
}
