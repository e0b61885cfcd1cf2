/*
 * Push payload whose two ids are read from JSON by Gson, while the title is filled in afterwards
 * through setTitle.
 */
package com.telredor.android.model.pushes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushWantedInstant {

    @SerializedName("wanted_id")
    @Expose
    private int wantedId;

    @SerializedName("product_id")
    @Expose
    private long productId;
    /**
     * Transient, so Gson skips it and it stays null until setTitle is called.
     */
    private transient String title;

    public int getWantedId() {
        return wantedId;
    }

    public long getProductId() {
        return productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
