/*
 * Holds one signed-in user's session as Gson maps it from JSON: auth tokens, user id, profile
 * names and pictures, account flags, coordinates and the platforms the user has subscriptions on.
 * Each field is bound to its JSON key by @SerializedName, and most accessors return or set a field
 * directly. A few getters derive values instead: display names with company-name fallbacks, an
 * absolute profile picture URL, a LatLng built from the two coordinates, and a comma-joined
 * caption list. The nested SubscriptionPlatform enum maps the integer codes in
 * subscriptionPlatforms to captions and to the Android check.
 */
package com.telredor.android.model;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TokenHolder implements Model {

    /**
     * Prefix that returnImageWithPath puts before relative profile picture names, so "me.png"
     * becomes IMG_PATH + "me.png".
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final String IMG_PATH = "https://images.example/uploads/profile/";

    //region Fields

    @SerializedName("type")
    private int type;

    @SerializedName("jwt")
    private String jwtToken;

    /**
     * Read from the JSON key "token", which is separate from the "jwt" value kept in jwtToken.
     */
    @SerializedName("token")
    private String socetToken;

    @SerializedName("deviceToken")
    private String deviceToken;

    @SerializedName("user_id")
    private long userId;

    @Expose
    @SerializedName("social")
    private boolean loggedInWithSocialNetwork;

    @SerializedName("profile_pic")
    private String profilePic;

    @SerializedName("cover_pic")
    private String coverPic;

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("lastname")
    private String lastname;

    @SerializedName("company_name")
    private String companyname;

    @SerializedName("country")
    private String country;

    @SerializedName("confirmed")
    private boolean emailConfirmed;

    /**
     * Boxed so that a response without "isPremium" leaves it null, which callers of isPremium()
     * can tell apart from false.
     */
    @SerializedName("isPremium")
    private Boolean isPremium;

    /**
     * Read from "isSubscriptionsAllowed" and returned by isSubscriptionsAllowed(); it is boxed, so
     * it is null when the key is absent.
     */
    @SerializedName("isSubscriptionsAllowed")
    private Boolean isPremiumRequired;

    @SerializedName("isFullFilled")
    private boolean isFullFilled;

    @SerializedName("isPredefinedCountry")
    private boolean hasPreselectedCountry;

    @SerializedName("hasQuotes")
    private boolean hasQuotes;

    @SerializedName("location")
    private boolean hasLocation;

    /**
     * Typed as Object, so Gson stores whatever JSON value arrives (string, number, map) without
     * conversion.
     */
    @SerializedName("timezone")
    private Object timezone;

    /**
     * Primitive coordinates default to 0.0 when the keys are missing, and getLatLng then returns
     * 0,0.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Integer codes that SubscriptionPlatform resolves; null when the response has no such key.
     */
    @SerializedName("subscriptionPlatforms")
    private List<Integer> subscriptionPlatforms;

    //endregion

    public boolean isHasQuotes() {
        return hasQuotes;
    }

    public void setHasQuotes(boolean hasQuotes) {
        this.hasQuotes = hasQuotes;
    }

    public boolean isHasPreselectedCountry() {
        return hasPreselectedCountry;
    }

    public void setHasPreselectedCountry(boolean hasPreselectedCountry) {
        this.hasPreselectedCountry = hasPreselectedCountry;
    }

    public boolean isFullFilled() {
        return isFullFilled;
    }

    public void setFullFilled(boolean fullFilled) {
        isFullFilled = fullFilled;
    }

    /**
     * Returns the company name if it is non-empty; otherwise joins first and last name with a
     * space, e.g. "Ann" and "Lee" give "Ann Lee".
     */
    public String getFullName() {
        String fullCompanyname = getCompanyName();
        if (TextUtils.isEmpty(fullCompanyname)) {
            return getFirstName() + " " + getLastName();
        } else {
            return fullCompanyname;
        }
    }

    //region Getters & Setters

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String token) {
        this.jwtToken = token;
    }

    public String getSocetToken() {
        return socetToken;
    }

    public void setSocetToken(String socetToken) {
        this.socetToken = socetToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getFirstName() {
        // Falls back to companyname when firstname is null or empty, so a company-only account
        // still gets a first name.
        return !TextUtils.isEmpty(firstname) ? firstname : companyname;
    }

    public void setFirstName(String firstName) {
        this.firstname = firstName;
    }

    public String getLastName() {
        return lastname;
    }

    public void setLastName(String familyName) {
        this.lastname = familyName;
    }

    /**
     * Reads the raw fields rather than getFirstName(), so there is no company fallback here. The
     * space goes in only before a non-empty last name: "Ann" alone gives "Ann", and neither name
     * gives "".
     */
    public String getUserFullName() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(firstname)) {
            builder.append(firstname);
        }
        if (!TextUtils.isEmpty(lastname)) {
            builder.append(" ");
            builder.append(lastname);

        }
        return builder.toString();
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCompanyName() {
        return companyname;
    }

    public void setCompanyName(String companyName) {
        this.companyname = companyName;
    }

    public String getProfilePic() {
        // The profile picture goes through returnImageWithPath, while getCoverPic returns coverPic
        // unchanged.
        return returnImageWithPath(profilePic);
    }

    public void setProfilePic(String profilePicUrl) {
        this.profilePic = profilePicUrl;
    }

    /**
     * Values starting with "http" (https included) are returned as they are. Other non-empty
     * values get IMG_PATH in front, and null or "" come back unchanged.
     */
    private String returnImageWithPath(String str) {
        if (str != null && str.startsWith("http")) {
            return str;
        }
        if (!TextUtils.isEmpty(str)) {
            return IMG_PATH + str;
        } else {
            return str;
        }
    }

    public Boolean isSubscriptionsAllowed() {
        return isPremiumRequired;
    }

    public void setPremiumRequired(Boolean premiumRequired) {
        isPremiumRequired = premiumRequired;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public boolean isEmailConfirmed() {
        return emailConfirmed;
    }

    public void setEmailConfirmed(boolean confirmed) {
        this.emailConfirmed = confirmed;
    }


    public boolean hasLocation() {
        return hasLocation;
    }

    public void setHasLocation(boolean hasLocation) {
        this.hasLocation = hasLocation;
    }

    public Object getTimezone() {
        return timezone;
    }

    public void setTimezone(Object timezone) {
        this.timezone = timezone;
    }

    public LatLng getLatLng() {
        // A new LatLng is built on each call from the current latitude and longitude fields.
        return new LatLng(latitude, longitude);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public Boolean isPremium() {
        return isPremium;
    }

    /**
     * Expects subscriptionPlatforms to be set and turns each code into its caption, e.g. [1, 3]
     * gives "iOS,Web". A code with no matching platform makes fetchFromServerCode throw.
     */
    public String getSubscriptionPlatforms() {
        List<String> captions = new ArrayList<>(subscriptionPlatforms.size());
        for (int code : subscriptionPlatforms) {
            captions.add(SubscriptionPlatform.fetchFromServerCode(code).caption);
        }
        return TextUtils.join(",", captions);
    }

    public void setSubscriptionPlatforms(List<Integer> subscriptionPlatforms) {
        this.subscriptionPlatforms = subscriptionPlatforms;
    }

    public boolean isLoggedInWithSocialNetwork() {
        return loggedInWithSocialNetwork;
    }

    public void setLoggedInWithSocialNetwork(boolean loggedInWithSocialNetwork) {
        this.loggedInWithSocialNetwork = loggedInWithSocialNetwork;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //endregion

    //region Overrides

    @Override
    public String toString() {
        // Prints only some of the fields, and shows isPremiumRequired under its JSON name
        // isSubscriptionsAllowed.
        return "TokenHolder{" +
                "coverPic='" + coverPic + '\'' +
                ", profilePic='" + profilePic + '\'' +
                ", companyname='" + companyname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", firstname='" + firstname + '\'' +
                ", jwtToken='" + jwtToken + '\'' +
                ", type='" + type + '\'' +
                ", userId=" + userId +
                ", isSubscriptionsAllowed=" + isPremiumRequired +
                ", isPremium=" + isPremium +
                ", isPredefinedCountry=" + hasPreselectedCountry +
                ", hasQuotes" + hasQuotes +
                '}';
    }

    //endregion

    //region Checks


    /**
     * Checks that the e-mail is confirmed and the location is set.
     */
    public boolean isValid() {
        // Both flags are primitives that default to false, so a response missing "confirmed" or
        // "location" is not valid.
        return isEmailConfirmed() && hasLocation();
    }

    public boolean isSubscriptionsOnAnotherPlatform() {
        // null when the response has no 'subscriptionPlatforms' key
        if (subscriptionPlatforms == null)
            return false;
        // True when the list lacks the Android code 2, e.g. [1] or an empty list give true, and
        // [2, 3] gives false.
        return !subscriptionPlatforms.contains(SubscriptionPlatform.ANDROID.serverCode);
    }

    //endregion

    //region Classes

    enum SubscriptionPlatform {

        /**
         * Each serverCode is the integer the server sends in subscriptionPlatforms, and caption is
         * the text getSubscriptionPlatforms joins.
         */
        IOS(1, "iOS"),
        ANDROID(2, "Android"),
        WEB(3, "Web");

        final int serverCode;
        final String caption;

        SubscriptionPlatform(int serverCode, String caption) {
            this.serverCode = serverCode;
            this.caption = caption;
        }

        /**
         * Scans values() in order and returns the first platform whose code matches. An unmatched
         * code such as 4 throws a RuntimeException rather than returning null.
         */
        static SubscriptionPlatform fetchFromServerCode(int serverCode) {
            for (SubscriptionPlatform platform : SubscriptionPlatform.values()) {
                if (platform.serverCode == serverCode)
                    return platform;
            }
            throw new RuntimeException("No platform found, server code = " + serverCode);
        }
    }

    //endregion
}
