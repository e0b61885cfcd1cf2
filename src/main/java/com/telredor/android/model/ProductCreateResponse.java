package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.ResponseModel;

/**
 * Reply to creating a product from the product form: the envelope plus the new product's id
 * under "data". data is null when the key is absent.
 */
public class ProductCreateResponse extends ResponseModel {

    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("product_id")
        public long productId;
    }
}
