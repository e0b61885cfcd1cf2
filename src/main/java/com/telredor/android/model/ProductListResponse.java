/*
 * A response body holding a list of products under the "data" key. Both toString and fromJson go
 * through the Gson instance from ParsingFactory, so the same field mapping applies in both
 * directions.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.List;

public class ProductListResponse extends ResponseModel {

    @Expose
    @SerializedName("data") private List<Product> data;


    public List<Product> getData() {
        return data;
    }

    @Override
    public String toString() {
        return ParsingFactory.initGson().toJson(this, ProductListResponse.class);
    }

    @NonNull
    public static ProductListResponse fromJson(@NonNull String json) {
        return ParsingFactory.initGson().fromJson(json, ProductListResponse.class);
    }
}
