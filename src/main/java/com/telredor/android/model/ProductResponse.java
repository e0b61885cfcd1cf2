/*
 * Holds the numeric product id read from the "product_id" key.
 */
package com.telredor.android.model;

import com.google.gson.annotations.SerializedName;

public class ProductResponse {
    @SerializedName("product_id")
    public long productId;
}
