/*
 * Gson model that maps a response's JSON "data" object onto a single PriceConverter result, read
 * and replaced through a plain getter and setter.
 */
package com.telredor.android.model.price_converter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

public class PriceConverterResponse implements Model {
    @SerializedName("data")
    @Expose
    public PriceConverter result;

    public PriceConverter getResult() {
        return result;
    }

    public void setResult(PriceConverter result) {
        this.result = result;
    }
}
