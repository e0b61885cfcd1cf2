/*
 * Gson-mapped bargain details: the bargain id, a record id, an assistant flag held as a long, and
 * the product's id, image and name.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BargainSocket {
    @Expose
    @SerializedName("bargId")
    public long bargId;
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("isAssistant")
    public long isAssistant;
    @Expose
    @SerializedName("product_id")
    public long productId;
    @Expose
    @SerializedName("product_img")
    public String productImg;
    @Expose
    @SerializedName("product_name")
    public String productName;
}
