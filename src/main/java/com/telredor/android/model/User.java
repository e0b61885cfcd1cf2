package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.ZupaMartApp;

/**
 * Fields every user record shares. UserFullInfo and BargainUser extend it and write their own
 * parcel fields after these, so the write order here and the read order in User(Parcel) must stay
 * the same. Subclasses must not reuse these JSON keys.
 */
public class User implements Model, Parcelable {

    /**
     * Base path for a profile picture sent as a bare file name.
     */
    public static final String IMG_PATH = "https://media-cdn.example/uploads/profile/";

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("firstname")
    private String firstName;

    @Expose
    @SerializedName("lastname")
    private String lastName;

    @Expose
    @SerializedName("company_name")
    private String companyName;

    @Expose
    @SerializedName("profile_pic")
    private String image;

    @Expose
    @SerializedName("online")
    private boolean online;

    @Expose
    @SerializedName("country")
    private String country;

    /**
     * Verification ordinal: 1 (Certified) shows the verified tag, 3 (VerifiedWithoutTag) is
     * verified without showing it.
     */
    @Expose
    @SerializedName("verified")
    private int verified;

    @Expose
    @SerializedName("telredorPay")
    private TelredorPay telredorPay;

    public User() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected User(Parcel in) {
        id = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        companyName = in.readString();
        image = in.readString();
        online = in.readByte() != 0;
        country = in.readString();
        verified = in.readInt();
        telredorPay = in.readParcelable(TelredorPay.class.getClassLoader());
    }

    /**
     * Values starting with "http" pass through unchanged, other non-empty names get the prefix,
     * e.g. "a.jpg" becomes prefix + "a.jpg". Null and "" are returned as they are.
     */
    protected String returnResourceWithPath(String prefix, String urlOrName) {
        if (urlOrName != null && urlOrName.startsWith("http")) {
            return urlOrName;
        } else if (!TextUtils.isEmpty(urlOrName)) {
            return prefix + urlOrName;
        }
        return urlOrName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Whether this is the signed-in user. False when nobody is signed in.
     */
    public boolean isMe() {
        TokenHolder tokenHolder = ZupaMartApp.getInstance().dataManager().getTokenHolder();
        return tokenHolder != null && tokenHolder.getUserId() == id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isACompany() {
        return !TextUtils.isEmpty(companyName);
    }

    /**
     * A non-empty company name wins; otherwise the first and last names joined with one space,
     * for example "Ann Lee".
     */
    public String getFullName() {
        if (isACompany()) {
            return companyName;
        }
        return firstName + " " + lastName;
    }

    public String getImage() {
        return returnResourceWithPath(IMG_PATH, image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * An image named profile.jpg, in any case, is the server's placeholder and counts as none.
     */
    public boolean hasAvatar() {
        return !TextUtils.isEmpty(image) && !image.toLowerCase().equals("profile.jpg");
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getCountry() {
        return country;
    }

    public boolean hasVerifiedTag() {
        return verified == Verification.Certified.ordinal();
    }

    public boolean hasVerifiedWithoutTag() {
        return verified == Verification.VerifiedWithoutTag.ordinal();
    }

    public TelredorPay getTelredorPay() {
        return telredorPay;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", companyName='" + companyName + '\'' +
                ", image='" + image + '\'' +
                ", online=" + online +
                ", country='" + country + '\'' +
                ", verified=" + verified +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(companyName);
        dest.writeString(image);
        dest.writeByte(online ? (byte) 1 : (byte) 0);
        dest.writeString(country);
        dest.writeInt(verified);
        dest.writeParcelable(telredorPay, flags);
    }
}
