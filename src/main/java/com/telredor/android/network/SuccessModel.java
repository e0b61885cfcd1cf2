/*
 * Minimal Model that reads only the success flag from success, valid or successMessage; if all
 * three are absent it stays true.
 */
package com.telredor.android.network;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

public class SuccessModel implements Model {
    @SerializedName(value = "success", alternate = {"valid", "successMessage"})
    private boolean isSuccess = true;

    public boolean isSuccess() {
        return isSuccess;
    }
}
