/*
 * Server reply to a change request, made up of a success flag, an error message and a socket
 * record holding an id and a date. Gson fills the fields through their serialized names, and
 * callers only read them.
 */
package com.telredor.android.model.bargains;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

public class ChangeSomeNumberResponse implements Model {

    @SerializedName("socket")
    private SocketBean socket;
    @SerializedName("successMessage")
    private boolean successMessage;
    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Although the name says message, this is a boolean flag; it stays false when the key is
     * absent.
     */
    public boolean isSuccessMessage() {
        return successMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public SocketBean getSocket() {
        return socket;
    }

    public static class SocketBean {

        @SerializedName("id")
        private int id;
        @SerializedName("date")
        private long date;

        public int getId() {
            return id;
        }

        public long getDate() {
            return date;
        }


    }
}
