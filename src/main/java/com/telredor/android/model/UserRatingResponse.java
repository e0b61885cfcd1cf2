/*
 * Parses seller and buyer ratings, each as six buckets rate_0 to rate_5, and exposes them as
 * ordered lists of UserRatingBean. Each list call stamps a side-specific label resource onto the
 * shared bean objects before returning them. Because UserRatingBean caches its text on first use,
 * labels stick once read. Lists come from Arrays.asList and are fixed-size.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserRatingResponse implements Model {

    @SerializedName("seller_rating")
    private RatingsHolderBean sellerRatingHolder;
    @SerializedName("buyer_rating")
    private RatingsHolderBean buyerRatingHolder;

    @SerializedName("rating_seller_count")
    private int sellerRatingsCount;

    @SerializedName("rating_buyer_count")
    private int buyerRatingsCount;

    /**
     * Returns all six seller buckets in rate order. When the holder is absent it returns an empty
     * mutable list, never null.
     */
    @NonNull
    public List<UserRatingBean> getSellerRatingList() {
        if (sellerRatingHolder != null) {
            return Arrays.asList(
                    sellerRatingHolder.rate0.setTextStrRes(R.string.seller_rate0),
                    sellerRatingHolder.rate1.setTextStrRes(R.string.seller_rate1),
                    sellerRatingHolder.rate2.setTextStrRes(R.string.seller_rate2),
                    sellerRatingHolder.rate3.setTextStrRes(R.string.seller_rate3),
                    sellerRatingHolder.rate4.setTextStrRes(R.string.seller_rate4),
                    sellerRatingHolder.rate5.setTextStrRes(R.string.seller_rate5)
            );
        } else {
            return new ArrayList<>(0);
        }
    }

    /**
     * Returns only buyer buckets 0 to 3, each labelled. Returns null, not an empty list, when
     * buyer data is absent.
     */
    public List<UserRatingBean> geBuyerRatingListWithoutTwoLast() {
        if (buyerRatingHolder != null) {
            return Arrays.asList(
                    buyerRatingHolder.rate0.setTextStrRes(R.string.buyer_rate0),
                    buyerRatingHolder.rate1.setTextStrRes(R.string.buyer_rate1),
                    buyerRatingHolder.rate2.setTextStrRes(R.string.buyer_rate2),
                    buyerRatingHolder.rate3.setTextStrRes(R.string.buyer_rate3)
            );
        } else {
            return null;
        }
    }

    /**
     * Labels buckets 0 to 3. rate4 and rate5 are returned with whatever resource they already
     * hold. Returns null without buyer data.
     */
    public List<UserRatingBean> getBuyerRatingList() {
        if (buyerRatingHolder != null) {
            return Arrays.asList(
                    buyerRatingHolder.rate0.setTextStrRes(R.string.buyer_rate0),
                    buyerRatingHolder.rate1.setTextStrRes(R.string.buyer_rate1),
                    buyerRatingHolder.rate2.setTextStrRes(R.string.buyer_rate2),
                    buyerRatingHolder.rate3.setTextStrRes(R.string.buyer_rate3),
                    buyerRatingHolder.rate4,
                    buyerRatingHolder.rate5
            );
        } else {
            return null;
        }
    }

    public int getSellerRatingsCount() {
        return sellerRatingsCount;
    }

    public int getBuyerRatingsCount() {
        return buyerRatingsCount;
    }

    /**
     * Mirrors the rate_0 to rate_5 JSON object. The six fields are filled only by Gson.
     */
    static class RatingsHolderBean {
        @SerializedName("rate_0")
        UserRatingBean rate0;

        @SerializedName("rate_1")
        UserRatingBean rate1;

        @SerializedName("rate_2")
        UserRatingBean rate2;

        @SerializedName("rate_3")
        UserRatingBean rate3;

        @SerializedName("rate_4")
        UserRatingBean rate4;

        @SerializedName("rate_5")
        UserRatingBean rate5;

    }
}
