package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Titled groups of filterable items, under "categories".
 */
public class CategoriesData implements Model {

    /**
     * Starts empty, so a missing "categories" key still gives a list that callers can add to. An
     * explicit JSON null still sets it to null.
     */
    @Expose
    @SerializedName("categories")
    private List<CategoryTitled> categories;

    public CategoriesData() {
        categories = new ArrayList<>();
    }

    public List<CategoryTitled> getCategories() {
        return categories;
    }
}
