package com.telredor.android.model.price_converter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

/**
 * One conversion result. The values are kept as the server's text and shown as they are.
 */
public class PriceConverter implements Model {

    @SerializedName("price_per_unit")
    @Expose
    private String price_per_unit;

    @SerializedName("quantity")
    @Expose
    private String quantity;

    @SerializedName("total_price")
    @Expose
    private String total_price;

    public String getPrice_per_unit() {
        return price_per_unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotal_price() {
        return total_price;
    }
}
