/*
 * Gson model for a response whose "data" array is a list of SimpleFilterable entries. Both parsing
 * and toString use ParsingFactory's Gson, so text from toString is in the same format fromJson
 * reads.
 */
package com.telredor.android.model.product.items;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.List;

public class DataResponse extends ResponseModel implements Model {

    @SerializedName("data")
    @Expose
    public List<SimpleFilterable> data;

    @Override
    public String toString() {
        return ParsingFactory.initGson().toJson(this, DataResponse.class);
    }

    @NonNull
    public static DataResponse fromJson(@NonNull String json) {
        return ParsingFactory.initGson().fromJson(json, DataResponse.class);
    }
}
