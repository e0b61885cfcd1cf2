/*
 * Gson model that links a payment method to a store and a user, read from snake_case JSON keys
 * through @Expose fields.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StorePaymentMethod implements Model {
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("store_id")
    public long storeId;
    @Expose
    @SerializedName("user_id")
    public long userId;
    @Expose
    @SerializedName("payment_id")
    public long paymentId;
}
