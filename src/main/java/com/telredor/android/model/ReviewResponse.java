/*
 * Wraps a list of reviews read from the "reviews" or "data" key.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.ArrayList;
import java.util.List;

public class ReviewResponse implements Model {

    @SerializedName(value = "reviews", alternate = "data")
    @Expose
    List<Review> reviews = new ArrayList<>();

    public List<Review> getReviews() {
        return reviews;
    }

    /**
     * Decodes with the Gson instance that ParsingFactory builds. If the JSON has no list key, the
     * list stays empty.
     */
    @NonNull
    public static ReviewResponse fromJson(@NonNull String json) {
        return ParsingFactory.initGson().fromJson(json, ReviewResponse.class);
    }
}
