/*
 * Gson reply to a deal request; getters expose the success flag and the BargainSocket, while email
 * and product name are parsed into private fields.
 */
package com.telredor.android.model.bargains;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

public class MakeDealResponse implements Model
{

    @SerializedName("socket")
    private BargainSocket socket;

    @SerializedName("success")
    private boolean  success;

    @SerializedName("email")
    private String email;

    @SerializedName("product_name")
    private String productName;

    public BargainSocket getSocket()
    {
        return socket;
    }

    public boolean isSuccess()
    {
        return success;
    }
}
