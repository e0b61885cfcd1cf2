/*
 * Push payload for an incoming message, carrying only the message id.
 */
package com.telredor.android.model.pushes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushIncomingMessage {
    @SerializedName("id")
    @Expose
    public String id;
}
