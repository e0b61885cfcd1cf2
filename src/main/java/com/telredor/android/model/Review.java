/*
 * Gson model of one review: text, rating, date and the author's profile. App code can set local
 * overrides for the author's image and name, plus a temporary flag. When an override is set, its
 * getter returns it in place of the profile value.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review implements Model {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("product_id")
    public String productId;

    @Expose
    @SerializedName("store_id")
    public String storeId;

    @Expose
    @SerializedName("user_id")
    public String userId;

    /**
     * Typed Object, so it holds whatever type Gson produces for the JSON value.
     */
    @Expose
    @SerializedName("rating")
    public Object rating;

    /**
     * Reads the text from either the "review" or the "text" key.
     */
    @Expose
    @SerializedName(value = "review", alternate = "text")
    public String review;

    @Expose
    @SerializedName("date")
    public String date;

    /**
     * The author may arrive under "profile", "userOne" or "userFrom".
     */
    @Expose
    @SerializedName(value = "profile", alternate = {"userOne", "userFrom"})
    public UserFullInfo profile;

    @Expose
    @SerializedName("post_id")
    public String postId;

    // Local values, not read from JSON; they take precedence over profile
    private String profileImage;
    private String fullName;
    private boolean temporary;

    /**
     * Falls back to the profile image when no override is set. In that case profile must be
     * non-null, or this throws NullPointerException.
     */
    public String getProfileImage() {
        return profileImage != null ? profileImage : profile.getImage();
    }

    public void setProfileImage(final String profileImage) {
        this.profileImage = profileImage;
    }

    public boolean isTemporary() {
        return temporary;
    }

    /**
     * Same fallback as getProfileImage: the override if set, otherwise the profile's full name,
     * which needs a non-null profile.
     */
    public String getFullName() {
        return fullName != null ? fullName : profile.getFullName();
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setTemporary(final boolean temporary) {
        this.temporary = temporary;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getUserId() {
        return userId;
    }

    public Object getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getDate() {
        return date;
    }

    public UserFullInfo getProfile() {
        return profile;
    }

    /**
     * Equality and hashCode use only the id; null ids count as equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Review review = (Review) o;

        return id != null ? id.equals(review.id) : review.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Review{" +
                "id='" + id + '\'' +
                ", productId='" + productId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", userId='" + userId + '\'' +
                ", rating=" + rating +
                ", review='" + review + '\'' +
                ", date='" + date + '\'' +
                ", profile=" + profile +
                '}';
    }
}
