/*
 * Gson model of a rating request for one bargain between the user and an opponent. The six scores,
 * the dates and the status are kept as the strings the JSON supplies, alongside the opponent and
 * product objects. The fields are public and mutable, and identity rests only on the numeric id.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingRequest implements Model {
    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("bargain_id")
    public long bargainId;

    @Expose
    @SerializedName("product_id")
    public long productId;

    @Expose
    @SerializedName("user_id")
    public long userId;

    @Expose
    @SerializedName("opponent_id")
    public long opponentId;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("rate_0")
    public String rate0;

    @Expose
    @SerializedName("rate_1")
    public String rate1;

    @Expose
    @SerializedName("rate_2")
    public String rate2;

    @Expose
    @SerializedName("rate_3")
    public String rate3;

    @Expose
    @SerializedName("rate_4")
    public String rate4;

    @Expose
    @SerializedName("rate_5")
    public String rate5;

    @Expose
    @SerializedName("remind_date")
    public String remindDate;

    @Expose
    @SerializedName("rate_date")
    public String rateDate;

    @Expose
    @SerializedName("sent")
    public String sent;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("opponent")
    public UserFullInfo opponent;

    @Expose
    @SerializedName("product")
    public Product product;

    /**
     * Compares only the primitive ids, so two requests with the same id are equal whatever their
     * other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RatingRequest that = (RatingRequest) o;

        return id == that.id;

    }

    /**
     * Folds the 64-bit id into an int by XORing its high and low halves. For example, id
     * 4294967297 has high half 1 and low half 1, so it hashes to 0.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Prints the nested opponent and product through their own toString methods.
     */
    @Override
    public String toString() {
        return "RatingRequest{" +
                "id=" + id +
                ", bargainId=" + bargainId +
                ", productId=" + productId +
                ", userId=" + userId +
                ", opponentId=" + opponentId +
                ", type='" + type + '\'' +
                ", rate0='" + rate0 + '\'' +
                ", rate1='" + rate1 + '\'' +
                ", rate2='" + rate2 + '\'' +
                ", rate3='" + rate3 + '\'' +
                ", rate4='" + rate4 + '\'' +
                ", rate5='" + rate5 + '\'' +
                ", remindDate='" + remindDate + '\'' +
                ", rateDate='" + rateDate + '\'' +
                ", sent='" + sent + '\'' +
                ", status='" + status + '\'' +
                ", opponent=" + opponent +
                ", product=" + product +
                '}';
    }
}
