/*
 * Gson model for a response whose JSON "data" array becomes a list of Unit objects, held in a
 * public field with a getter and setter.
 */
package com.telredor.android.model.price_converter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

import java.util.List;

public class UnitsResponse implements Model {
    @SerializedName("data")
    @Expose
    public List<Unit> valid;

    public List<Unit> getValid() {
        return valid;
    }

    public void setValid(List<Unit> valid) {
        this.valid = valid;
    }
}
