/*
 * Gson model for a response whose "data" object holds a list of categories, each with a list of
 * SimpleFilterable items. fromJson and toString both go through the Gson instance from
 * ParsingFactory, so parsing and printing share one configuration.
 */
package com.telredor.android.model.product;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.List;

public class ProductCodeResponse extends ResponseModel implements Model {
    @SerializedName("data")
    @Expose
    private CategoriesResponse data;

    public CategoriesResponse getData() {
        return data;
    }

    @Override
    public String toString() {
        // Serializes against the declared class, so the output lists this type's fields in the
        // same format fromJson reads.
        return ParsingFactory.initGson().toJson(this, ProductCodeResponse.class);
    }

    @NonNull
    public static ProductCodeResponse fromJson(@NonNull String json) {
        // Malformed JSON makes Gson throw rather than return a partly filled object.
        return ParsingFactory.initGson().fromJson(json, ProductCodeResponse.class);
    }

    /**
     * Holds the categories list found inside the response's "data" object.
     */
    public static class CategoriesResponse {
        @SerializedName("categories")
        @Expose
        private List<CategoryResponse> categories;

        public List<CategoryResponse> getCategories() {
            return categories;
        }
    }

    /**
     * One category entry; its items come from the JSON "items" array.
     */
    public static class CategoryResponse {
        @SerializedName("items")
        @Expose
        private List<SimpleFilterable> items;
        private String category;

        public String getCategory() {
            return category;
        }

        public List<SimpleFilterable> getItems() {
            return items;
        }
    }
}
