package com.telredor.android.model.price_converter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

/**
 * Unit offered by the price converter. The id is compared with a product's unit id.
 */
public class Unit implements Model {

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("name")
    @Expose
    public String name;

    public String getName() {
        return name;
    }
}
