/*
 * Generic page of search hits: a total count plus items of any Model type. items starts as an
 * empty list, so a missing key leaves it empty rather than null.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResults<T extends Model> implements Model {

    @Expose
    @SerializedName("totalCount")
    public int totalCount;

    @Expose
    @SerializedName("items")
    public ArrayList<T> items = new ArrayList<T>(0);
}
