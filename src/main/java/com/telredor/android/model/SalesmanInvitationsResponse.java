/*
 * Wraps the invitation list under the JSON key "items". The list starts empty, so a missing key
 * leaves it empty rather than null.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SalesmanInvitationsResponse implements Model {

    @Expose
    @SerializedName("items")
    public List<SalesmanInvitation> items = new ArrayList<>();

    public List<SalesmanInvitation> getItems() {
        return items;
    }
}
