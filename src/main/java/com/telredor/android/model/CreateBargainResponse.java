/*
 * Reply to a bargain creation, with a success flag, error text, a bargain id and optional socket
 * details.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateBargainResponse implements Model {

    @Expose
    @SerializedName("socket")
    public BargainSocket socket;
    @Expose
    @SerializedName("bargId")
    public long bargainId;
    @Expose
    @SerializedName("successMessage")
    public boolean successMessage;
    @Expose
    @SerializedName("errorMessage")
    public String errorMessage;

    /**
     * Gson uses this constructor, so a reply lacking these keys reads as unsuccessful with id -1.
     */
    public CreateBargainResponse() {
        successMessage = false;
        bargainId = -1;
    }

    public boolean isSuccessful() {
        return successMessage;
    }

    /**
     * Prefers the id inside socket when present, otherwise the top-level bargId.
     */
    public long getBargainId() {
        return socket == null ? bargainId : socket.bargId;
    }
}
