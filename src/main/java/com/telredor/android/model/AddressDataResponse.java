/*
 * Wraps the AddressData object found under the JSON key "data" of a server reply, with plain
 * accessors for it.
 */
package com.telredor.android.model;

import com.google.gson.annotations.SerializedName;

public class AddressDataResponse implements Model {

    @SerializedName("data")
    public AddressData data;

    public AddressDataResponse() {
    }

    public AddressData getData() {
        return data;
    }

    public void setData(AddressData data) {
        this.data = data;
    }
}
