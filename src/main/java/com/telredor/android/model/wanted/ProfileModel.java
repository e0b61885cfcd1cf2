/*
 * Gson mapping of a user profile record. Each public field is bound to a snake_case JSON key
 * through @SerializedName and marked with @Expose. Coordinates arrive as strings, and flags such
 * as online, verified and is_payment_required arrive as ints, so callers must parse or compare
 * them numerically themselves.
 */
package com.telredor.android.model.wanted;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileModel {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("user_id")
    @Expose
    public int userId;
    @SerializedName("firstname")
    @Expose
    public String firstname;
    @SerializedName("profile_pic")
    @Expose
    public String profilePic;
    @SerializedName("cover_pic")
    @Expose
    public String coverPic;
    @SerializedName("lastname")
    @Expose
    public String lastname;
    @SerializedName("company_name")
    @Expose
    public String companyName;
    @SerializedName("business_description")
    @Expose
    public String businessDescription;
    @SerializedName("address")
    @Expose
    public String address;
    /**
     * Latitude and longitude stay as the raw JSON strings and must be parsed before any numeric
     * use.
     */
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    /**
     * Int flag rather than boolean; a missing key leaves it at 0.
     */
    @SerializedName("online")
    @Expose
    public int online;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("address_img")
    @Expose
    public String addressImg;
    @SerializedName("device_type")
    @Expose
    public int deviceType;
    @SerializedName("verified")
    @Expose
    public int verified;
    @SerializedName("create_date")
    @Expose
    public String createDate;
    @SerializedName("last_time")
    @Expose
    public String lastTime;
    @SerializedName("is_payment_required")
    @Expose
    public int isPaymentRequired;
}
