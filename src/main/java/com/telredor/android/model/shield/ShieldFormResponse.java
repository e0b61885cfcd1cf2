/*
 * Gson-mapped reply holding a numeric success value and a message; @Expose keeps both fields when
 * Gson is set to require that annotation.
 */
package com.telredor.android.model.shield;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

public class ShieldFormResponse implements Model {

    @Expose
    @SerializedName("success")
    public int success;
    @Expose
    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }

    public int getSuccess() {
        return success;
    }
}
