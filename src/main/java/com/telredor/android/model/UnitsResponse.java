/*
 * Wraps the "items" list of Unit objects and converts to and from JSON through the shared
 * ParsingFactory Gson. items starts as an empty list, and Gson uses the implicit no-arg
 * constructor, so a missing "items" key still leaves an empty list.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.ArrayList;
import java.util.List;

public class UnitsResponse implements Model {

    @Expose
    @SerializedName("items")
    public List<Unit> items = new ArrayList<>();

    //region Getters

    public List<Unit> getItems() {
        return items;
    }

    //endregion

    //region Setters

    public void setItems(List<Unit> items) {
        this.items = items;
    }

    //endregion

    //region Overrides

    @NonNull
    @Override
    public String toString() {
        // toString and fromJson build their Gson the same way, so the JSON from one parses back
        // with the other.
        return ParsingFactory.initGson().toJson(this, UnitsResponse.class);
    }

    @NonNull
    public static UnitsResponse fromJson(@NonNull String json) {
        return ParsingFactory.initGson().fromJson(json, UnitsResponse.class);
    }

    //endregion
}
