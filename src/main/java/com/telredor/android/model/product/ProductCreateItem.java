/*
 * Request body for creating a product, serialized with Gson; @SerializedName supplies the
 * snake_case keys and the other fields are written under their own names.
 */
package com.telredor.android.model.product;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.product.pickup.PickupAddressData;

public class ProductCreateItem {

    @SerializedName("category_id")
    public String categoryId;
    public String name;
    public String price;
    @SerializedName("currency_id")
    public String currencyId;
    @SerializedName("pricing_terms")
    public String pricingTermsId;
    /**
     * Stored as an int flag rather than a boolean, as are chatWithPremium, targetMarket and
     * hideLocation.
     */
    @SerializedName("free_price")
    public int freePrice;
    @SerializedName("unit_id")
    public String unitId;
    public String supply;
    public String quantity;
    @SerializedName("condition_id")
    public String conditionId;
    @SerializedName("packaging_code_id")
    public String packagingCodeId;
    @SerializedName("product_code_id")
    public String productCodeId;
    public String description;
    @SerializedName("only_for_premium")
    public int chatWithPremium;
    @SerializedName("target_market")
    public int targetMarket;
    @SerializedName("hide_product_location")
    public int hideLocation;
    /**
     * Final and created up front, so callers fill its fields in place and it is never null when
     * serialized.
     */
    @SerializedName("pickup_data")
    public final PickupAddressData pickupData = new PickupAddressData();
}
