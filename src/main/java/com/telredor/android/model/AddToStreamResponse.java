/*
 * Gson-mapped server reply that adds a numeric stream_id to the fields it inherits from
 * ResponseModel.
 */
package com.telredor.android.model;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.ResponseModel;

public class AddToStreamResponse extends ResponseModel {
    @SerializedName("stream_id")
    public long stream_id;
}
