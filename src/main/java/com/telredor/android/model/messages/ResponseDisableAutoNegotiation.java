package com.telredor.android.model.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

/**
 * Notice sent with an offer or message when the server switched auto-negotiation off. Either
 * value is null when its key is absent.
 */
public class ResponseDisableAutoNegotiation implements Model {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("message")
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
