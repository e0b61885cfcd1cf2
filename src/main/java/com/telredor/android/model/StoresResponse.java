/*
 * Gson model for a list of stores under "items" plus a numeric "valid" value; items starts as an
 * empty list when the object is created with new.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoresResponse implements Model {
    @Expose
    @SerializedName("items")
    public List<StoreItem> items = new ArrayList<>();

    @Expose
    @SerializedName("valid")
    public long valid;
}
