/*
 * Category that Gson fills from JSON, that screens pass to each other as a Parcelable and that the
 * filter screens treat as a Filterable of type CATEGORY. Parcelling is recursive: children are
 * written as a typed list of Category and read back through the same CREATOR, so a whole subtree
 * travels in one parcel.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.ui.activity.filter.FilterType;
import com.telredor.android.ui.activity.filter.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Product category from the lookup list. A parent id of 0 marks a top-level category; its
 * sub-categories may come nested under "children". Equality and hashing use only id.
 */
public class Category implements Model, Parcelable, Filterable {

    /**
     * The Parcelable factory; the constructor also hands it to createTypedArrayList to rebuild
     * each child.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("parent_id")
    private long parentId;

    /**
     * Starts empty, so a category without "children" has an empty list.
     */
    @Expose
    @SerializedName("children")
    private List<Category> childrenItems = new ArrayList<>();

    public Category() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, parent id, children.
     */
    protected Category(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.parentId = in.readLong();
        // A list written as null comes back null, so a category whose children were set to null by
        // an explicit JSON null keeps null after a round trip rather than an empty list.
        this.childrenItems = in.createTypedArrayList(Category.CREATOR);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public List<Category> getChildrenItems() {
        return childrenItems;
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.CATEGORY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Category that = (Category) o;
        // Two categories whose ids are both null count as equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // 0 for a null id, matching equals, which treats all null-id categories as one.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.parentId);
        // Must stay in the same order as the Parcel constructor reads, or every later field is
        // read from the wrong bytes.
        dest.writeTypedList(this.childrenItems);
    }
}
