/*
 * One titled group of filterable items: a category label, which may be null, paired with its item
 * list. The single-item constructor wraps the item in a new ArrayList. The list constructor keeps
 * the caller's own list, so later changes to that list show through.
 */
package com.telredor.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoryTitled {

    @SerializedName("category")
    @Nullable
    private String category;
    @SerializedName("items")
    private List<SimpleFilterable> items;

    public CategoryTitled(String category, List<SimpleFilterable> items) {
        this.category = category;
        this.items = items;
    }

    public CategoryTitled(String category, SimpleFilterable item) {
        this.category = category;
        this.items = new ArrayList<>();
        items.add(item);
    }

    public CategoryTitled() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<SimpleFilterable> getItems() {
        return items;
    }

    public void setItems(List<SimpleFilterable> items) {
        this.items = items;
    }
}
