/*
 * Push payload for an incoming comment or review, with the two conversation participants as id
 * strings plus the commenting profile and the product.
 */
package com.telredor.android.model.pushes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Product;
import com.telredor.android.model.User;

public class PushIncomingComment {
    @SerializedName("user_one")
    @Expose
    public String userOne;
    @SerializedName("user_two")
    @Expose
    public String userTwo;
    @SerializedName("store_id")
    @Expose
    public String storeId;
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("product_id")
    @Expose
    public String productId;
    @SerializedName("review")
    @Expose
    public String review;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("profile")
    @Expose
    public User profile;
    @SerializedName("product")
    @Expose
    public Product product;

    /**
     * Returns the participant who is not the current user, trying userOne before userTwo; 0 means
     * neither holds another id. Example: userOne "5", userTwo "9", currId 5 returns 9.
     */
    public long getUserId(long currId) {
        long userOne = parseLong(this.userOne);
        if(userOne != 0 && userOne != currId) {
            return userOne;
        }
        long userTwo = parseLong(this.userTwo);
        if(userTwo != 0 && userTwo != currId) {
            return userTwo;
        }
        return 0;
    }

    /**
     * Any parse failure, including null or non-numeric text, yields 0, which getUserId treats as
     * no participant.
     */
    private long parseLong(String value) {
        try {
           return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
