/*
 * Gson model for a response whose JSON "data" array is read into a list of Currency objects, with
 * a plain getter and setter.
 */
package com.telredor.android.model.price_converter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

import java.util.List;

public class CurrencyResponse implements Model {
    @SerializedName("data")
    @Expose
    public List<Currency> valid;

    public List<Currency> getValid() {
        return valid;
    }

    public void setValid(List<Currency> valid) {
        this.valid = valid;
    }

}
