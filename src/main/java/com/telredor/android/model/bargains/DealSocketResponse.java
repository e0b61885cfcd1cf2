/*
 * Payload of a deal event mapped from JSON, holding the bargain id, final price, product name,
 * date, the other party and purchase order details. Only a few fields have accessors: the bargain
 * id, the final price and the auto-response flag.
 */
package com.telredor.android.model.bargains;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

public class DealSocketResponse implements Model {
    /**
     * Has no SerializedName, so Gson matches it by the field name "id".
     */
    private long id;
    @SerializedName("bargId")
    private long bargainId;
    /**
     * Parsed here as a double, while BargainSocket keeps the same key as a String.
     */
    @SerializedName("final_price")
    private double finalPrice;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("date")
    private long date;
    @SerializedName("me")
    private String me;
    @SerializedName("opponentId")
    private long opponentId;
    @SerializedName("email")
    private String email;
    @SerializedName("po_url")
    private String poUrl;
    @SerializedName("po_id")
    private long poId;
    @SerializedName("po_token")
    private String poToken;

    /**
     * Has no SerializedName and is normally set through its setter rather than from a server key.
     */
    @Expose
    private boolean fromAutoResponse;

    public void setBargainId(long bargainId) {
        this.bargainId = bargainId;
    }

    public long getBargainId() {
        return bargainId;
    }

    public void setFromAutoResponse(boolean fromAutoResponse) {
        this.fromAutoResponse = fromAutoResponse;
    }

    public boolean isFromAutoResponse() {
        return fromAutoResponse;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }
}
