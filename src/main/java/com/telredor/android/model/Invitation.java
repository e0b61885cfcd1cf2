package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Invitation attached to a notification (sent under the key "invitiation"). Like the other
 * invitation models, the server keeps its values as strings.
 */
public class Invitation implements Model {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("status")
    public String status;
}
