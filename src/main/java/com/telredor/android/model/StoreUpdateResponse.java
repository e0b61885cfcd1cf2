/*
 * Store-update response that extends ResponseModel with the changed store, read from the JSON key
 * "model". Equality and hashing compare only that store.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.ResponseModel;

public class StoreUpdateResponse extends ResponseModel {
    @Expose
    @SerializedName("model")
    public StoreItem updatedStore;

    public StoreItem getUpdatedStore() {
        return updatedStore;
    }

    @Override
    public String toString() {
        return "StoreUpdateResponse{" +
                "updatedStore=" + updatedStore +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StoreUpdateResponse that = (StoreUpdateResponse) o;

        // Null-safe: two responses with no store are equal; otherwise StoreItem.equals decides.
        return updatedStore != null
                ? updatedStore.equals(that.updatedStore)
                : that.updatedStore == null;

    }

    @Override
    public int hashCode() {
        return updatedStore != null ? updatedStore.hashCode() : 0;
    }
}
