/*
 * Request body reporting a completed purchase. The type and package name are fixed defaults, and
 * only the token and subscription id come from the constructor.
 */
package com.telredor.android.model.payments;

import com.google.gson.annotations.SerializedName;

public class RequestMadePurchase {

    @SerializedName("type")
    private String type = "google";

    @SerializedName("packageName")
    private String packageName = "com.telredor.android";

    @SerializedName("token")
    private String token;

    @SerializedName("subscriptionId")
    private String subscriptionId;

    public RequestMadePurchase(String token, String subscriptionId) {
        this.token = token;
        this.subscriptionId = subscriptionId;
    }
}
