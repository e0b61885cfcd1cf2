/*
 * Holds a flat list of categories parsed from JSON and derives filtered or reordered copies of it
 * without changing the stored list. The list starts empty, so getters return a list before any
 * parsing or setItems call.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.ArrayList;
import java.util.List;

public class CategoriesResponse implements Model {

    @Expose
    @SerializedName("items")
    public List<Category> items;

    public CategoriesResponse() {
        items = new ArrayList<>();
    }

    public List<Category> getItems() {
        return items;
    }

    /**
     * Keeps only categories whose parent id is not 0, in their original order.
     */
    public List<Category> getCategoryWithoutParent(){
        List<Category> list = new ArrayList<>(items.size());
        for (Category category : items) {
            if (category.getParentId() != 0) list.add(category);
        }
        return list;
    }

    public void setItems(List<Category> items) {
        this.items = items;
    }

    public List<Category> getItems(@NonNull ProductType type) {
        List<Category> sortedList = new ArrayList<>();
        return sortCategoriesList(items);
    }


    // places each parent category directly before its children
    private List<Category> sortCategoriesList(List<Category> categoryList) {

        // For [A with children a1 and a2, B] the result is [A, a1, a2, B]; children are cast to
        // Category as they are added.
        List<Category> orderedList = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            Category elm = categoryList.get(i);

            if (elm.getChildrenItems().size() > 0) {
                orderedList.add(elm);

                for (int j = 0; j < elm.getChildrenItems().size(); j++)
                    orderedList.add((Category) elm.getChildrenItems().get(j));
            } else orderedList.add(elm);
        }

        return orderedList;
    }

    /**
     * Serializes this object back to JSON with the Gson from ParsingFactory; fromJson performs the
     * reverse.
     */
    @Override
    public String toString() {
        return ParsingFactory.initGson().toJson(this, CategoriesResponse.class);
    }

    @NonNull
    public static CategoriesResponse fromJson(@NonNull String categoriesResponse) {
        return ParsingFactory.initGson().fromJson(categoriesResponse, CategoriesResponse.class);
    }
}
