package com.telredor.android.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user found by the user search. Equality and hashing use only the user id, because the
 * adapters key their check and distance state by hashCode.
 */
public class UserSearchResult implements Model {

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("firstname")
    private String firstname;

    @Expose
    @SerializedName("lastname")
    private String lastname;

    @Expose
    @SerializedName("company_name")
    private String companyName;

    @Expose
    @SerializedName("profile_pic")
    private String profilePic;

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("online")
    private boolean online;

    public String getUserId() {
        return userId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    /**
     * A non-empty company name wins; otherwise the first and last names joined with one space.
     */
    public String getFullName() {
        if (!TextUtils.isEmpty(companyName)) {
            return companyName;
        }
        return firstname + " " + lastname;
    }

    /**
     * A bare file name gets the profile picture path in front; an "http" value, null or "" is
     * returned as it is.
     */
    public String getProfilePic() {
        if (profilePic != null && !profilePic.isEmpty() && !profilePic.startsWith("http")) {
            return User.IMG_PATH + profilePic;
        }
        return profilePic;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserSearchResult that = (UserSearchResult) o;
        return userId != null ? userId.equals(that.userId) : that.userId == null;
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UserSearchResult{" +
                "userId='" + userId + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", companyName='" + companyName + '\'' +
                ", online=" + online +
                '}';
    }
}
