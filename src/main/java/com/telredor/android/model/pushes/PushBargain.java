/*
 * Push payload for a bargain event, bundling the full product, the bargain itself and the users
 * involved, each read from its matching JSON key.
 */
package com.telredor.android.model.pushes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.bargains.Bargain;

public class PushBargain {
    @SerializedName("product")
    @Expose
    public FullProductInfo product;
    @SerializedName("bargain")
    @Expose
    public Bargain bargain;
    @SerializedName("users")
    @Expose
    public GetBargainResponse.Users users;
}
