/*
 * Holds one product listing read from JSON by Gson through the @SerializedName keys, and lets it
 * pass between Android components as a Parcelable. Most values stay raw strings, and a few helpers
 * turn them into richer forms: image URL lists, a ProductType or a TargetMarketType. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order, and only those
 * fields survive a trip through a Parcel. Equality and hashing look only at id.
 */
package com.telredor.android.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FullProductInfo implements Model, Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel: createFromParcel delegates to the
     * protected Parcel constructor, and newArray makes an empty array of the requested size.
     */
    public static final Creator<FullProductInfo> CREATOR = new Creator<FullProductInfo>() {
        @Override
        public FullProductInfo createFromParcel(Parcel in) {
            return new FullProductInfo(in);
        }

        @Override
        public FullProductInfo[] newArray(int size) {
            return new FullProductInfo[size];
        }
    };

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("profile_id")
    @Expose
    public String profileId;
    @SerializedName("store_id")
    @Expose
    public String storeId;

    @SerializedName("brand")
    @Expose
    public String brand;
    @SerializedName("category_id")
    @Expose
    public String categoryId;
    @SerializedName("condition_id")
    @Expose
    public String conditionId;
    @SerializedName("delivery_method")
    @Expose
    public String deliveryMethod;
    @SerializedName("payment_method")
    @Expose
    public String paymentMethod;
    @SerializedName("sale_type_id")
    @Expose
    public String saleTypeId;
    @SerializedName("min_price")
    @Expose
    public String minPrice;

    @SerializedName("start_price")
    @Expose
    public String startPrice;

    @SerializedName("price")
    public String price;

    @SerializedName("ideal_price")
    @Expose
    public String idealPrice;

    @SerializedName("autoresponse")
    @Expose
    public String autoresponse;
    @SerializedName("quantity")
    @Expose
    public String quantity;
    @SerializedName("unit")
    @Expose
    public Unit unit;

    /**
     * Not parceled, so getUnitId returns null on a copy rebuilt from a Parcel.
     */
    @SerializedName("unit_id")
    public String unitId;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("product_status")
    @Expose
    public String productStatus;
    @SerializedName("product_store_status")
    @Expose
    public String productStoreStatus;
    @SerializedName("create_date")
    @Expose
    public String createDate;
    @SerializedName("update_date")
    @Expose
    public String updateDate;
    @SerializedName("rating")
    @Expose
    public String rating;
    @SerializedName("views")
    @Expose
    public String views;
    @SerializedName("main_image")
    @Expose
    public String mainImage;
    @SerializedName("widthO")
    @Expose
    public String widthO;
    @SerializedName("heightO")
    @Expose
    public String heightO;
    @SerializedName("heightT")
    @Expose
    public String heightT;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("profile")
    @Expose
    public UserFullInfo profile;
    @SerializedName("category")
    @Expose
    public Category category;
    @SerializedName("condition")
    @Expose
    public Condition condition;
    @SerializedName("personal_greeting")
    @Expose
    public PersonalGreeting greeting;

    /**
     * Raw server code that getTargetMarket converts. It is not parceled, so it reads back as 0
     * after parceling.
     */
    @SerializedName("target_market")
    @Expose
    public int targetMarket;

    /**
     * Mapped from the JSON key is_negotiable and parceled as a plain int.
     */
    @SerializedName("is_negotiable")
    @Expose
    public int autoNegotiation;

    @SerializedName("video")
    public Video video;

    @SerializedName("currency_id")
    @Expose
    public String currencyId;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("country")
    @Expose
    public String country;

    @SerializedName("pricing_terms")
    @Expose
    public String pricingTermsId;

    @SerializedName("payment_id")
    @Expose
    public String paymentId;

    @SerializedName("latitude")
    @Expose
    public double latitude;

    @SerializedName("longitude")
    @Expose
    public double longitude;

    /**
     * Not parceled, so it is 0 on a copy rebuilt from a Parcel.
     */
    @Expose
    @SerializedName("free_price")
    public int freePrice;

    @SerializedName("bumpup_date")
    @Expose
    public long bumpupDate;
    /**
     * Parceled as an int, 1 for true and 0 for false, and read back by comparing with 1.
     */
    @Expose
    @SerializedName("canBumpUp")
    public boolean canBumpUp;
    @Expose
    @SerializedName("isPinned")
    public boolean isPinned;

    @Expose
    @SerializedName("only_for_premium")
    public int isOnlyForPremium;

    /**
     * Starts as an empty list so getAllImageUrls works on a freshly built instance. The Parcel
     * constructor replaces it with the list read from the Parcel.
     */
    @SerializedName("productImages")
    @Expose
    public List<ProductImage> productImages = new ArrayList<>();

    public Currency originalCurrency;
    public Currency convertedCurrency;

    public String originalPrice;
    public String convertedPrice;

    public String convertedUnit;
    public String convertedQuantity;


    /**
     * Converts the raw targetMarket int through TargetMarketType.fetchFromServerCode on every
     * call. What an unknown code yields depends on that method.
     */
    public TargetMarketType getTargetMarket() {
        return TargetMarketType.fetchFromServerCode(targetMarket);
    }

    /**
     * Leaves every field at its default, with productImages as an empty list.
     */
    public FullProductInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side only shifts every later read and garbles the object. Each nested
     * parcelable is loaded with its own class's loader.
     */
    protected FullProductInfo(Parcel in) {
        id = in.readString();
        userId = in.readString();
        profileId = in.readString();
        storeId = in.readString();
        brand = in.readString();
        categoryId = in.readString();
        conditionId = in.readString();
        deliveryMethod = in.readString();
        paymentMethod = in.readString();
        saleTypeId = in.readString();
        minPrice = in.readString();
        startPrice = in.readString();
        idealPrice = in.readString();
        autoresponse = in.readString();
        quantity = in.readString();
        unit = in.readParcelable(Unit.class.getClassLoader());
        description = in.readString();
        name = in.readString();
        productStatus = in.readString();
        productStoreStatus = in.readString();
        createDate = in.readString();
        updateDate = in.readString();
        rating = in.readString();
        views = in.readString();
        mainImage = in.readString();
        widthO = in.readString();
        heightO = in.readString();
        heightT = in.readString();
        type = in.readString();
        profile = in.readParcelable(UserFullInfo.class.getClassLoader());
        category = in.readParcelable(Category.class.getClassLoader());
        condition = in.readParcelable(Condition.class.getClassLoader());
        greeting = in.readParcelable(PersonalGreeting.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so productImages can be
        // null after unparceling. getAllImageUrls checks for that case.
        productImages = in.createTypedArrayList(ProductImage.CREATOR);
        autoNegotiation = in.readInt();
        currencyId = in.readString();
        address = in.readString();
        country = in.readString();
        pricingTermsId = in.readString();
        paymentId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        bumpupDate = in.readLong();
        // A stored value becomes true only when it is 1, which matches the 1 or 0 ints that
        // writeToParcel writes.
        canBumpUp = in.readInt() == 1;
        isPinned = in.readInt() == 1;

        isOnlyForPremium = in.readInt();
    }

    /**
     * Collects getImageFullUrl of each image in list order. A null productImages gives an empty
     * list. Example: two images give a two-element list with the first image's URL first.
     */
    public List<String> getAllImageUrls() {
        List<String> productImageUrlList = new ArrayList<>();
        if (productImages != null) {
            for (int i = 0, size = productImages.size(); i < size; i++) {
                productImageUrlList.add(productImages.get(i).getImageFullUrl());

            }
        }
        // Returns a fresh ArrayList, so callers can change it without touching productImages.
        return new ArrayList<>(productImageUrlList);
    }

    /**
     * Parses the URL of the last image. Precondition: at least one image. With none, the index is
     * -1 and get throws IndexOutOfBoundsException. Example: with three images it reads index 2.
     */
    public Uri getLastImageUri() {
        List<String> urls = getAllImageUrls();
        return Uri.parse(urls.get(urls.size() - 1));
    }

    public String getPrice() {
        return price;
    }

    public String getUnitId() {
        return unitId;
    }

    public int isOnlyForPremium() {
        return isOnlyForPremium;
    }

    /**
     * Two instances are equal when they are the same class and have equal ids, or both ids are
     * null. Every other field is ignored, so two snapshots of the same listing with different data
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FullProductInfo that = (FullProductInfo) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Nullable
    public ProductType getType() {
        // A null type yields null. The exact string "1" maps to Product, and any other non-null
        // string, for example "2", maps to Service.
        return type == null ? null : type.equals("1") ? ProductType.Product : ProductType.Service;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Agrees with equals by hashing only id, and gives 0 when id is null.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Builds a dump for logs. Strings are quoted and nested objects use their own toString.
     */
    @Override
    public String toString() {
        return "FullProductInfo{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", profileId='" + profileId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", brand='" + brand + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", conditionId='" + conditionId + '\'' +
                ", deliveryMethod='" + deliveryMethod + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", saleTypeId='" + saleTypeId + '\'' +
                ", minPrice='" + minPrice + '\'' +
                ", startPrice='" + startPrice + '\'' +
                ", autoresponse='" + autoresponse + '\'' +
                ", quantity='" + quantity + '\'' +
                ", units='" + unit + '\'' +
                ", description='" + description + '\'' +
                ", name='" + name + '\'' +
                ", productStatus='" + productStatus + '\'' +
                ", productStoreStatus='" + productStoreStatus + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", rating='" + rating + '\'' +
                ", views='" + views + '\'' +
                ", mainImage='" + mainImage + '\'' +
                ", widthO='" + widthO + '\'' +
                ", heightO='" + heightO + '\'' +
                ", heightT='" + heightT + '\'' +
                ", type='" + type + '\'' +
                ", profile=" + profile +
                ", category=" + category +
                ", condition=" + condition +
                ", productImages=" + productImages +
                ", currency_id=" + currencyId +
                ", address=" + address +
                ", country=" + country +
                ", pricing_terms=" + pricingTermsId +
                ", payment_id=" + paymentId +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", bumpup_date=" + bumpupDate +
                ", canBumpUp=" + canBumpUp +
                ", isPinned=" + isPinned +
                ", isOnlyForPremium=" + isOnlyForPremium +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the wire format that the Parcel constructor reads, so keep the two in
     * step. writeParcelable also records the nested object's class, so the reader can recreate it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(profileId);
        dest.writeString(storeId);
        dest.writeString(brand);
        dest.writeString(categoryId);
        dest.writeString(conditionId);
        dest.writeString(deliveryMethod);
        dest.writeString(paymentMethod);
        dest.writeString(saleTypeId);
        dest.writeString(minPrice);
        dest.writeString(startPrice);
        dest.writeString(idealPrice);
        dest.writeString(autoresponse);
        dest.writeString(quantity);
        // writeParcelable accepts null and the matching readParcelable returns null, so unit,
        // profile, category, condition and greeting may be null after unparceling.
        dest.writeParcelable(unit, flags);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(productStatus);
        dest.writeString(productStoreStatus);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(rating);
        dest.writeString(views);
        dest.writeString(mainImage);
        dest.writeString(widthO);
        dest.writeString(heightO);
        dest.writeString(heightT);
        dest.writeString(type);
        dest.writeParcelable(profile, flags);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(condition, flags);
        dest.writeParcelable(greeting, flags);
        dest.writeTypedList(productImages);
        dest.writeInt(autoNegotiation);
        dest.writeString(currencyId);
        dest.writeString(address);
        dest.writeString(country);
        dest.writeString(pricingTermsId);
        dest.writeString(paymentId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);

        dest.writeLong(bumpupDate);
        // Booleans are stored as ints, 1 or 0, to match the == 1 checks on the reading side.
        dest.writeInt(canBumpUp ? 1 : 0);
        dest.writeInt(isPinned ? 1 : 0);

        dest.writeInt(isOnlyForPremium);
    }
}
