/*
 * Wraps grouped categories received under "data" and offers lookups across them. The data nests as
 * CategoriesData holding CategoryTitled groups, each with a title and a list of SimpleFilterable
 * items. The search methods walk every group and item in order and stop at the first match. JSON
 * conversion both ways goes through the Gson from ParsingFactory.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

public class CategoriesDataResponse implements Model {

    public CategoriesDataResponse() {
    }

    @SerializedName("data")
    private CategoriesData data;

    /**
     * Creates an empty CategoriesData on first access when none was parsed, so callers get a
     * non-null object; the search methods read the field directly and treat null as no match.
     */
    public CategoriesData getData() {
        if (data == null)
            data = new CategoriesData();
        return data;
    }

    public void setData(CategoriesData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return ParsingFactory.initGson().toJson(this, CategoriesDataResponse.class);
    }

    @NonNull
    public static CategoriesDataResponse fromJson(@NonNull String categoriesResponse) {
        return ParsingFactory.initGson().fromJson(categoriesResponse, CategoriesDataResponse.class);
    }

    /**
     * Returns the first item with an equal id, or null when the id, the data or the group list is
     * missing, or when nothing matches.
     */
    public SimpleFilterable findById(String id) {
        if (id == null) return null;
        if (data == null) return null;
        if (data.getCategories() == null) return null;

        for (CategoryTitled categoryTitled : data.getCategories()) {
            for (SimpleFilterable simpleFilterable : categoryTitled.getItems()) {
                if (simpleFilterable.getId().equals(id)) return simpleFilterable;
            }
        }

        return null;
    }

    /**
     * The index is the item's position inside its own group, not across all groups: if "Shoes" is
     * the second item of the third group, the result is 1; no match gives -1.
     */
    public int indexOfByName(String searchName) {
        if (searchName == null) return -1;
        if (data == null || data.getCategories() == null) return -1;

        for (CategoryTitled categoryTitled : data.getCategories()) {
            for (SimpleFilterable simpleFilterable : categoryTitled.getItems()) {
                if (simpleFilterable.getName().equals(searchName))
                    return categoryTitled.getItems().indexOf(simpleFilterable);
            }
        }

        return -1;
    }

    public String idByName(String searchName) {
        if (searchName == null) return null;
        if (data == null || data.getCategories() == null) return null;

        for (CategoryTitled categoryTitled : data.getCategories()) {
            for (SimpleFilterable simpleFilterable : categoryTitled.getItems()) {
                if (simpleFilterable.getName().equals(searchName)) return simpleFilterable.getId();
            }
        }

        return null;
    }

    /**
     * Matches group titles, not item names.
     */
    public boolean hasCategory(String category) {
        if (category == null) return false;
        if (data == null || data.getCategories() == null) return false;

        for (CategoryTitled categoryTitled : data.getCategories()) {
            if (categoryTitled.getCategory().equals(category)) return true;
        }

        return false;
    }
}
