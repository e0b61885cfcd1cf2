/*
 * Builds the body of a buy-offer request. Every setter writes into the single nested BuyOffer
 * created with the request. Gson places that object under the "BuyOffer" key with snake_case field
 * names. A field never set keeps its Java default: 0 for numbers and null for strings.
 */
package com.telredor.android.model;

import com.google.gson.annotations.SerializedName;

public class BuyFormRequest {

    /**
     * Created eagerly, so setters can be called in any order without a null check.
     */
    @SerializedName("BuyOffer")
    private BuyOffer buyOffer = new BuyOffer();

    public void setCategoryId(int categoryId) {
        buyOffer.categoryId = categoryId;
    }

    public void setConditionId(int conditionId) {
        buyOffer.conditionId = conditionId;
    }

    public void setDemand(int demand) {
        buyOffer.demand = demand;
    }

    public void setDescription(String description) {
        buyOffer.description = description;
    }

    public void setMaterial(String material) {
        buyOffer.material = material;
    }

    public void setMaxPrice(double maxPrice) {
        buyOffer.maxPrice = maxPrice;
    }

    public void setMinPrice(double minPrice) {
        buyOffer.minPrice = minPrice;
    }

    public void setPhoneNumber(String phoneNumber) {
        buyOffer.phoneNumber = phoneNumber;
    }

    public void setPlaceOfDelivery(String placeOfDelivery) {
        buyOffer.placeOfDelivery = placeOfDelivery;
    }

    public void setQuantity(String quantity) {
        buyOffer.quantity = quantity;
    }

    public void setShippingTerms(int shippingTerms) {
        buyOffer.shippingTerms = shippingTerms;
    }

    /**
     * Fields are package-private and written only through the outer setters; Gson reads them by
     * reflection, so no getters are needed.
     */
    @SuppressWarnings("unused")
    public static class BuyOffer {
        @SerializedName("category_id")
        int categoryId;
        @SerializedName("condition_id")
        int conditionId;
        @SerializedName("demand")
        int demand;
        @SerializedName("description")
        String description;
        @SerializedName("material")
        String material;
        @SerializedName("max_price")
        double maxPrice;
        @SerializedName("min_price")
        double minPrice;
        @SerializedName("phone_number")
        String phoneNumber;
        @SerializedName("place_of_delivery")
        String placeOfDelivery;
        @SerializedName("quantity")
        String quantity;
        @SerializedName("shipping_terms")
        int shippingTerms;
    }
}
