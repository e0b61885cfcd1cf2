/*
 * Holds one rating received from another user: the date, the author, the review text, a numeric
 * rating and two ids. Gson fills it from JSON, and Android components pass it around as a
 * Parcelable. The parcel constructor reads the six values back in the order writeToParcel writes
 * them.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingResponse implements Model, Parcelable {

    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Reads the author from either the "userFrom" or the "userOne" JSON key.
     */
    @SerializedName(value = "userFrom", alternate = {"userOne"})
    @Expose
    private UserFullInfo userFrom;
    @SerializedName("review")
    @Expose
    private String review;
    /**
     * Boxed, so a rating absent from the JSON stays null rather than 0.
     */
    @SerializedName("rating")
    @Expose
    private Double rating;
    @SerializedName("user_two")
    @Expose
    private String user_two;
    @SerializedName("id")
    @Expose
    private String id;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public UserFullInfo getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(UserFullInfo userFrom) {
        this.userFrom = userFrom;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public String getUser_two() {
        return user_two;
    }

    public void setUser_two(String user_two) {
        this.user_two = user_two;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ClassPojo [date = " + date + ", userFrom = " + userFrom + ", review = " + review + ", rating = " + rating + ", user_two = " + user_two + ", id = " + id + "]";
    }

    /**
     * Must read in the same order writeToParcel writes; a change on one side needs the same change
     * on the other.
     */
    RatingResponse(Parcel in) {

        date = in.readString();
        userFrom = in.readParcelable(UserFullInfo.class.getClassLoader());
        review = in.readString();
        // readValue pairs with writeValue, which records a type tag, so a null rating survives the
        // round trip.
        rating = (Double) in.readValue(Double.class.getClassLoader());
        user_two = in.readString();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        // Passes the caller's flags on to the nested author.
        dest.writeParcelable(userFrom, flags);
        dest.writeString(review);
        dest.writeValue(rating);
        dest.writeString(user_two);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<RatingResponse> CREATOR = new Parcelable.Creator<RatingResponse>() {
        @Override
        public RatingResponse createFromParcel(Parcel in) {
            return new RatingResponse(in);
        }

        @Override
        public RatingResponse[] newArray(int size) {
            return new RatingResponse[size];
        }
    };
}
