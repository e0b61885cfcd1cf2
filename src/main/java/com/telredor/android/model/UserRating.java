/*
 * Gson model of a user's ratings split into seller and buyer lists of per-field tallies. Each side
 * has its own total count. The lists are null when the JSON omits them.
 */
package com.telredor.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRating implements Model {

    @SerializedName("seller")
    private List<UserRatingField> seller;

    @SerializedName("buyer")
    private List<UserRatingField> buyer;


    @SerializedName("rating_seller_count")
    private int sellerRatingsCount;

    @SerializedName("rating_buyer_count")
    private int buyerRatingsCount;

    public List<UserRatingField> getSeller() {
        return seller;
    }

    public List<UserRatingField> getBuyer() {
        return buyer;
    }

    public int getSellerRatingsCount() {
        return sellerRatingsCount;
    }

    public int getBuyerRatingsCount() {
        return buyerRatingsCount;
    }
}
