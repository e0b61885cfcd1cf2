package com.telredor.android.model.price_converter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

/**
 * Currency offered by the price converter. The id is compared with a product's currency id.
 */
public class Currency implements Model {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("currency_code")
    @Expose
    public String currencyCode;

    public String getCurrencyCode() {
        return currencyCode;
    }
}
