/*
 * Holds the single title string that Gson reads from the JSON key title, readable through its
 * getter.
 */
package com.telredor.android.model;

import com.google.gson.annotations.SerializedName;

public class GetPaymentWallParamsResponse implements Model {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
