/*
 * Holds a user's full profile as read from server JSON by Gson, and moves it between Android
 * components as a Parcelable on top of the inherited User state. writeToParcel writes the parent's
 * fields first and then this class's own fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. isPremium and isFullFilled turn the nullable Boolean flags into
 * plain false when they are absent. Subscription data falls back to a default Google plan seeded
 * from PurchaseItem.PREMIUM. Media getters join stored names to base paths, while the has-checks
 * test the raw stored values.
 */
package com.telredor.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.ui.activity.purchase.PurchaseItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class UserFullInfo extends User implements Model.Filtrable, Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, so that constructor defines what survives
     * a round trip.
     */
    public static final Parcelable.Creator<UserFullInfo> CREATOR = new Parcelable.Creator<UserFullInfo>() {
        @Override
        public UserFullInfo createFromParcel(Parcel source) {
            return new UserFullInfo(source);
        }

        @Override
        public UserFullInfo[] newArray(int size) {
            return new UserFullInfo[size];
        }
    };
    public static final String VIDEO_PATH = "https://media-cdn.example/uploads/profile/video/";
    /**
     * These are the values GenderType allows, but getGenderAsString reads 1 as male and any other
     * nonzero value as female.
     */
    public static final int MALE = 1;
    public static final int FEMALE = 2;
    @SuppressWarnings("CanBeFinal")
    @SerializedName("businessTypes")
    private ArrayList<SimpleFilterable> businessTypes;
    /**
     * Stays null when the JSON omits it, and is read through isPremium(), which maps null to
     * false. It is not part of the parcel layout, so a parcelled copy reports false.
     */
    @SerializedName("isPremium")
    private Boolean isPremium;

    /**
     * Has no default and is not parcelled, so it can be null both after parsing and after
     * unparcelling.
     */
    @SerializedName("isSubscriptionsAllowed")
    private Boolean isSubscriptionsAllowed;
    @SerializedName("isFulfilled")
    private Boolean isFulfilled;

    /**
     * Holds the ids of the stores this user is a salesman in. A non-empty list is what makes
     * isSalesman true.
     */
    @SerializedName("salesmanInStores")
    private ArrayList<Long> salesmanInStores;

    /**
     * Not parcelled. getSubscriptionPackage substitutes a default plan when this is null.
     */
    @SerializedName("subscriptionPackages")
    private SubscriptionPackages subscriptionPackages;

    private class Status {
        @SerializedName("status")
        int status;
    }

    @SerializedName("subscriptionPlatforms")
    private List<Integer> subscriptionPlatforms;
    @Expose
    @SerializedName("ratings")
    private ArrayList<RatingResponse> ratings;

    @SerializedName("hasQuotes")
    private boolean hasQuotes;

    public boolean isHasQuotes() {
        return hasQuotes;
    }

    public void setHasQuotes(boolean hasQuotes) {
        this.hasQuotes = hasQuotes;
    }

    public ArrayList<RatingResponse> getRatings() {
        return ratings;
    }

    public void setRatings(ArrayList<RatingResponse> ratings) {
        this.ratings = ratings;
    }

    public List<Integer> getSubscriptionPlatforms() {
        return subscriptionPlatforms;
    }

    /**
     * Returns the wrapper unchanged, so it is null when the server omitted the flag. Assigning the
     * result straight to a boolean then throws NullPointerException.
     */
    public Boolean isSubscriptionsAllowed() {
        return isSubscriptionsAllowed;
    }


    /**
     * Wraps the "google" array. Only its first entry is ever used.
     */
    public class SubscriptionPackages {
        @SerializedName("google")
        private List<Google> subscriptionPackages;

        /**
         * A null or empty list yields a fresh Google with PREMIUM defaults, so both branches
         * return an object.
         */
        @Nullable
        Google getSubscriptionPackage() {
            if (subscriptionPackages == null || subscriptionPackages.isEmpty()) {
                return new Google();
            }
            return subscriptionPackages.get(0);
        }
    }

    @SerializedName("birthdate")
    private long birthDate;

    @SerializedName("create_date")
    private long creationDate;

    @SerializedName("cover_pic")
    private String coverImage;

    @SerializedName("video")
    private String video;

    @SerializedName("video_preview")
    private String videoPreview;

    @SerializedName("thumb_up_count")
    private int thumbUpCount;

    @SerializedName("thumb_down_count")
    private int thumbDownCount;

    @SerializedName("countOfPartners")
    private int partnersCount;

    @SerializedName("countOfFollowers")
    private int followersCount;

    @SerializedName("countOfFollowings")
    private int followingCount;

    @SerializedName("reviews_count")
    private int countOfReviews;

    @SerializedName("member_since")
    private String memberSince;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Kept as an int from JSON. isPartner() treats only 1 as true, so 0 and 2 both read as not a
     * partner.
     */
    @SerializedName("isPartner")
    private int isPartner;

    @SerializedName("isFollowing")
    private boolean isFollowing;

    @SerializedName("isFollower")
    private boolean isFollower;

    @SerializedName("userBlocked")
    private boolean isBlocked;

    @SerializedName("blockedByMe")
    private boolean isBlockedByMe;

    @SerializedName("business_description")
    private String businessDescription;

    @SerializedName("rating")
    private float rating;

    @SerializedName("last_time")
    private long lastTime;

    @SerializedName("email")
    private String email;

    @SerializedName("type")
    private int type;

    /**
     * A value of 0 means unset, and getGenderAsString turns it into an empty string.
     */
    @GenderType
    private int genderType;

    private AddressHolder addressHolder;
    @SerializedName("currency")
    private Currency currency;
    @SerializedName("isPredefinedCountry")
    private boolean hasPredefinedCountry;

    /**
     * Starts the lists empty so their getters return a list rather than null on a fresh instance.
     */
    public UserFullInfo() {
        salesmanInStores = new ArrayList<>(0);
        businessTypes = new ArrayList<>(0);
        ratings = new ArrayList<>(0);
    }

    /**
     * Must read exactly what writeToParcel writes, in the same order, after super(in) has consumed
     * the User part. A field added or moved on one side only shifts every later read. The lists
     * are created before any reads because readList and readTypedList fill an existing list.
     */
    protected UserFullInfo(Parcel in) {
        super(in);
        salesmanInStores = new ArrayList<>(0);
        businessTypes = new ArrayList<>(0);
        ratings = new ArrayList<>(0);
        birthDate = in.readLong();
        creationDate = in.readLong();
        coverImage = in.readString();
        video = in.readString();
        videoPreview = in.readString();
        thumbUpCount = in.readInt();
        thumbDownCount = in.readInt();
        partnersCount = in.readInt();
        followersCount = in.readInt();
        followingCount = in.readInt();
        countOfReviews = in.readInt();
        memberSince = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        isPartner = in.readInt();
        // Each boolean travels as one byte, and any nonzero byte reads as true.
        isFollowing = in.readByte() != 0;
        isFollower = in.readByte() != 0;
        isBlocked = in.readByte() != 0;
        // Comes back non-null, because the writer stores isFullFilled(), which has already mapped
        // null to false.
        isFulfilled = in.readByte() != 0;
        in.readList(salesmanInStores, Long.class.getClassLoader());
        isBlockedByMe = in.readByte() != 0;
        businessDescription = in.readString();
        rating = in.readFloat();
        lastTime = in.readLong();
        email = in.readString();
        type = in.readInt();
        addressHolder = in.readParcelable(AddressHolder.class.getClassLoader());
        currency = in.readParcelable(Currency.class.getClassLoader());
        genderType = in.readInt();
        hasPredefinedCountry = in.readByte() != 0;
        in.readTypedList(businessTypes, SimpleFilterable.CREATOR);
        in.readTypedList(ratings, RatingResponse.CREATOR);
        hasQuotes = in.readByte() != 0;
    }

    /**
     * Never returns null: a missing flag reads as false.
     */
    public Boolean isPremium() {
        if (isPremium == null) {
            return false;
        } else {
            return isPremium;
        }
    }

    public boolean isFullFilled() {
        if (isFulfilled == null) {
            return false;
        } else {
            return isFulfilled;
        }
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public String getBusinessDescription() {
        return businessDescription;
    }

    public void setBusinessDescription(String businessDescription) {
        this.businessDescription = businessDescription;
    }

    public ArrayList<SimpleFilterable> getBusinessTypes() {
        return businessTypes;
    }

    public void setBusinessTypes(ArrayList<SimpleFilterable> businessTypes) {
        this.businessTypes = businessTypes;
    }

    /**
     * Lowercases the full name but not filterString, so "ann" matches "Ann Lee" while "Ann" does
     * not. Callers must pass the filter already in lowercase.
     */
    @Override
    public boolean filterString(String filterString) {
        return getFullName().toLowerCase().contains(filterString);
    }

    public boolean isFollower() {
        return isFollower;
    }

    public boolean isBlockedByMe() {
        return isBlockedByMe;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlockedByMe(boolean blockedByMe) {
        isBlockedByMe = blockedByMe;
    }

    public int getGenderType() {
        return genderType;
    }

    public void setGenderType(int genderType) {
        this.genderType = genderType;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public String getBirthDateAsString() {
        // A zero or negative timestamp gives an empty string. Any other value is formatted by
        // ParsingFactory.parseBirthday.
        return birthDate <= 0 ? "" : ParsingFactory.parseBirthday(birthDate);
    }

    public String getGenderAsString() {
        // 0 gives "", 1 gives "Male", and every other value, 2 included, gives "Female".
        return genderType == 0 ? "" : genderType == 1 ? "Male" : "Female";
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public long getCreationDate() {
        return creationDate;
    }

    /**
     * Tests the raw coverImage name, not the path built by getCoverImage.
     */
    public boolean hasBackgroundImage() {
        return !TextUtils.isEmpty(coverImage);
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(video);
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public String getCoverImage() {
        // Passes the profile base path and the stored name to the inherited
        // returnResourceWithPath.
        return returnResourceWithPath("https://media-cdn.example/uploads/profile/", coverImage);
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getVideo() {
        // Both video and videoPreview are resolved against VIDEO_PATH.
        return returnResourceWithPath(VIDEO_PATH, video);
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoPreview() {
        return returnResourceWithPath(VIDEO_PATH, videoPreview);
    }

    public void setVideoPreview(String videoPreview) {
        this.videoPreview = videoPreview;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getAddress() {
        // A null holder gives an empty string instead of a NullPointerException.
        AddressHolder addressHolder1 = getAddressHolder();
        return addressHolder1 == null ? "" : addressHolder1.getAddressName();
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public AddressHolder getAddressHolder() {
        return addressHolder;
    }

    public void setAddressHolder(AddressHolder addressHolder) {
        this.addressHolder = addressHolder;
    }

    public boolean isHasPredefinedCountry() {
        return hasPredefinedCountry;
    }

    public void setHasPredefinedCountry(boolean hasPredefinedCountry) {
        this.hasPredefinedCountry = hasPredefinedCountry;
    }

    public int getCountOfReviews() {
        return countOfReviews;
    }

    public int getThumbUpCount() {
        return thumbUpCount;
    }

    public void setThumbUpCount(int thumbUpCount) {
        this.thumbUpCount = thumbUpCount;
    }

    public int getThumbDownCount() {
        return thumbDownCount;
    }

    public void setThumbDownCount(int thumbDownCount) {
        this.thumbDownCount = thumbDownCount;
    }

    public int getPartnersCount() {
        return partnersCount;
    }

    public void setPartnersCount(int partnersCount) {
        this.partnersCount = partnersCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public String getMemberSince() {
        return memberSince;
    }

    public void setMemberSince(String memberSince) {
        this.memberSince = memberSince;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getIsPartner() {
        return isPartner;
    }

    public boolean isPartner() {
        return isPartner == 1;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsPartner(int isPartner) {
        this.isPartner = isPartner;
    }

    /**
     * Takes an int to match the server's encoding: only 1 sets following, so 0 or 2 clears it.
     */
    public void setIsFollowing(int isFollowing) {
        this.isFollowing = isFollowing == 1;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ArrayList<Long> getSalesmanInStores() {
        return salesmanInStores;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Copies the caller's list so that later changes to it do not leak in. A null argument is
     * stored as null, and isSalesman then returns false.
     */
    public void setSalesmanInStores(ArrayList<Long> salesmanInStores) {
        if (salesmanInStores != null) {
            this.salesmanInStores = new ArrayList<>(salesmanInStores);
        } else {
            this.salesmanInStores = null;
        }
    }

    public boolean isSalesman() {
        return salesmanInStores != null && !salesmanInStores.isEmpty();
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * With no packages object, returns a default Google. Otherwise SubscriptionPackages returns
     * its first entry or a default.
     */
    public Google getSubscriptionPackage() {
        if (subscriptionPackages == null) {
            return new Google();
        } else {
            return subscriptionPackages.getSubscriptionPackage();
        }
    }

    /**
     * sku and plan_name start from PurchaseItem.PREMIUM. Gson replaces them with plan_id and
     * plan_name when those are present.
     */
    public class Google {
        @SerializedName("plan_id")
        private String sku = PurchaseItem.PREMIUM.getSku();

        @SerializedName("plan_name")
        private String plan_name = PurchaseItem.PREMIUM.getName();

        Google() {
        }

        public String getSku() {
            return sku;
        }

        public String getName() {
            return plan_name;
        }

        /**
         * A null sku saves nothing. Otherwise the sku is stored through the application's prefs
         * helper.
         */
        public void save(Context context) {
            if (sku == null) {
                return;
            }
            ZupaMartApp.getInstance().getPrefsHelper().savePurchasePackageSku(sku);
        }
    }

    @Override
    public String toString() {
        // Prints only the size of subscriptionPlatforms. email, ratings and salesmanInStores are
        // not included.
        return "UserFullInfo{" +
                super.toString() + ", " +
                "birthDate=" + birthDate +
                ", creationDate=" + creationDate +
                ", coverImage='" + coverImage + '\'' +
                ", video='" + video + '\'' +
                ", videoPreview='" + videoPreview + '\'' +
                ", thumbUpCount=" + thumbUpCount +
                ", thumbDownCount=" + thumbDownCount +
                ", partnersCount=" + partnersCount +
                ", followersCount=" + followersCount +
                ", followingCount=" + followingCount +
                ", memberSince='" + memberSince + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", isPartner=" + isPartner +
                ", isFollowing=" + isFollowing +
                ", isFulfilled=" + isFulfilled +
                ", rating=" + rating +
                ", lastTime=" + lastTime +
                ", genderType=" + genderType +
                ", addressHolder=" + addressHolder +
                ", currency=" + currency +
                ", isPremium=" + isPremium +
                ", isSubscriptionsAllowed=" + isSubscriptionsAllowed +
                ", subscriptionPlatforms.size=" + (subscriptionPlatforms == null ? 0 : subscriptionPlatforms.size()) +
                ", isPredefinedCountry=" + hasPredefinedCountry +
                ", businessTypes=" + businessTypes +
                ", hasQuotes=" + hasQuotes +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first. The writes below fix the layout that the Parcel
        // constructor reads back.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.birthDate);
        dest.writeLong(this.creationDate);
        dest.writeString(this.coverImage);
        dest.writeString(this.video);
        dest.writeString(this.videoPreview);
        dest.writeInt(this.thumbUpCount);
        dest.writeInt(this.thumbDownCount);
        dest.writeInt(this.partnersCount);
        dest.writeInt(this.followersCount);
        dest.writeInt(this.followingCount);
        dest.writeInt(this.countOfReviews);
        dest.writeString(this.memberSince);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.isPartner);
        dest.writeByte(this.isFollowing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollower ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlocked ? (byte) 1 : (byte) 0);
        // Writes isFullFilled() rather than the field, so a null isFulfilled is sent as 0.
        dest.writeByte(this.isFullFilled() ? (byte) 1 : (byte) 0);
        dest.writeList(this.salesmanInStores);
        dest.writeByte(this.isBlockedByMe ? (byte) 1 : (byte) 0);
        dest.writeString(this.businessDescription);
        dest.writeFloat(this.rating);
        dest.writeLong(this.lastTime);
        dest.writeString(this.email);
        dest.writeInt(this.type);
        dest.writeParcelable(this.addressHolder, flags);
        dest.writeParcelable(this.currency, flags);
        dest.writeInt(this.genderType);
        dest.writeByte((byte) (hasPredefinedCountry ? 1 : 0));
        dest.writeTypedList(this.businessTypes);
        dest.writeTypedList(this.ratings);
        // hasQuotes is the last byte of the layout. Any new field appended after it must also be
        // read after it.
        dest.writeByte(this.hasQuotes ? (byte) 1 : (byte) 0);
    }

    /**
     * SOURCE retention means the MALE/FEMALE check happens only in lint. At runtime any int,
     * including the unset 0, can be stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MALE, FEMALE})
    @interface GenderType {

    }

}
