package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.product.pickup.PickupAddressResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Product as listed in search results, stores, bargains, chats and streams. It is parsed through
 * ProductDeserializer, which also accepts it wrapped under "product" and fills the images from
 * "productImages". Ids that the screens pass on as text (currency, unit, pricing terms, payment)
 * are kept as strings. Equality and hashing use only id.
 */
public class Product implements Model, Parcelable {

    private static final String SHARE_URL = "https://marketplace.example/product/";

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("user_id")
    private long userId;

    /**
     * The seller. Not parcelled, so an unparcelled copy has no user.
     */
    @Expose
    @SerializedName("profile")
    private UserFullInfo user;

    @Expose
    @SerializedName("store_id")
    private long storeId;

    /**
     * Not parcelled, so an unparcelled copy has no store.
     */
    @Expose
    @SerializedName("store")
    private StoreItem storeItem;

    @Expose
    @SerializedName("category_id")
    private long categoryId;

    @Expose
    @SerializedName("category")
    private Category category;

    @Expose
    @SerializedName("condition_id")
    private long conditionId;

    @Expose
    @SerializedName("condition")
    private Condition condition;

    /**
     * Price in the product's own currency, as text.
     */
    @Expose
    @SerializedName("price")
    private String price;

    @Expose
    @SerializedName("min_price")
    private double minPrice;

    @Expose
    @SerializedName("max_price")
    private double maxPrice;

    @Expose
    @SerializedName("currency_id")
    private String currencyId;

    /**
     * The price as entered by the seller and the price converted for the viewer, with their
     * currencies, unit and quantity. Like FullProductInfo, these have no SerializedName, so the
     * JSON keys are the field names.
     */
    public Currency originalCurrency;
    public Currency convertedCurrency;

    public String originalPrice;
    public String convertedPrice;

    public String convertedUnit;
    public String convertedQuantity;

    /**
     * Pricing terms id.
     */
    @Expose
    @SerializedName("pricing_terms")
    private String pricingTerms;

    @Expose
    @SerializedName("pricing_term")
    public PricingTerms pricingTerm;

    @Expose
    @SerializedName("payment")
    private Payment paymentMethod;

    @Expose
    @SerializedName("payment_id")
    private String paymentId;

    /**
     * 0 or less means sold out.
     */
    @Expose
    @SerializedName("quantity")
    private int quantity;

    @Expose
    @SerializedName("unit_id")
    private String unitId;

    @Expose
    @SerializedName("unit")
    private Unit unit;

    /**
     * Unit name as text; shown before the unit object's name when present.
     */
    @Expose
    @SerializedName("units")
    private String units;

    /**
     * Server code read by SupplyType.fetchFromServer.
     */
    @Expose
    @SerializedName("supply")
    public String supply;

    /**
     * 1 marks a free product.
     */
    @Expose
    @SerializedName("free_price")
    private int freePrice;

    /**
     * 1 marks a negotiable price.
     */
    @Expose
    @SerializedName("is_negotiable")
    private int isNegotiable;

    /**
     * ChatWithType server code; 1 means only premium users may chat.
     */
    @Expose
    @SerializedName("only_for_premium")
    private int onlyForPremium;

    /**
     * TargetMarketType server code.
     */
    @Expose
    @SerializedName("target_market")
    public int target_market;

    @Expose
    @SerializedName("product_code")
    public SimpleFilterable productCode;

    @Expose
    @SerializedName("packaging_code")
    public SimpleFilterable packagingCode;

    @Expose
    @SerializedName("pickup_data")
    public PickupAddressResponseData pickupAddressData;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("country")
    public String country;

    /**
     * File name (or full URL) of the main image.
     */
    @Expose
    @SerializedName("main_image")
    private String mainImage;

    /**
     * File names (or full URLs) of all images. ProductDeserializer fills them from the objects in
     * "productImages".
     */
    @Expose
    @SerializedName("images")
    private List<String> images;

    @Expose
    @SerializedName("video")
    private Video video;

    /**
     * -1 marks a product that is no longer available.
     */
    @Expose
    @SerializedName("product_status")
    private int status;

    /**
     * QuoteType value: "purchase", "shipping" or "empty".
     */
    @Expose
    @SerializedName("quote_type")
    private String quoteType;

    @Expose
    @SerializedName("isPinned")
    private boolean isPinned;

    @Expose
    @SerializedName("canBumpUp")
    private boolean timeToBumpUp;

    public Product() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The seller and the store are not parcelled.
     */
    protected Product(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        userId = in.readLong();
        storeId = in.readLong();
        categoryId = in.readLong();
        category = in.readParcelable(Category.class.getClassLoader());
        conditionId = in.readLong();
        condition = in.readParcelable(Condition.class.getClassLoader());
        price = in.readString();
        minPrice = in.readDouble();
        maxPrice = in.readDouble();
        currencyId = in.readString();
        originalCurrency = in.readParcelable(Currency.class.getClassLoader());
        convertedCurrency = in.readParcelable(Currency.class.getClassLoader());
        originalPrice = in.readString();
        convertedPrice = in.readString();
        convertedUnit = in.readString();
        convertedQuantity = in.readString();
        pricingTerms = in.readString();
        pricingTerm = in.readParcelable(PricingTerms.class.getClassLoader());
        paymentMethod = in.readParcelable(Payment.class.getClassLoader());
        paymentId = in.readString();
        quantity = in.readInt();
        unitId = in.readString();
        unit = in.readParcelable(Unit.class.getClassLoader());
        units = in.readString();
        supply = in.readString();
        freePrice = in.readInt();
        isNegotiable = in.readInt();
        onlyForPremium = in.readInt();
        target_market = in.readInt();
        productCode = in.readParcelable(SimpleFilterable.class.getClassLoader());
        packagingCode = in.readParcelable(SimpleFilterable.class.getClassLoader());
        if (in.readByte() != 0) {
            pickupAddressData = new PickupAddressResponseData();
            pickupAddressData.address = in.readString();
            pickupAddressData.city = in.readString();
            pickupAddressData.zip = in.readString();
            pickupAddressData.country = in.readParcelable(SimpleFilterable.class.getClassLoader());
            pickupAddressData.state = in.readParcelable(SimpleFilterable.class.getClassLoader());
        }
        address = in.readString();
        country = in.readString();
        mainImage = in.readString();
        images = in.createStringArrayList();
        video = in.readParcelable(Video.class.getClassLoader());
        status = in.readInt();
        quoteType = in.readString();
        isPinned = in.readByte() != 0;
        timeToBumpUp = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getUserId() {
        return userId;
    }

    public UserFullInfo getUser() {
        return user;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public StoreItem getStoreItem() {
        return storeItem;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public Category getCategory() {
        return category;
    }

    public long getConditionId() {
        return conditionId;
    }

    public Condition getCondition() {
        return condition;
    }

    public String getPrice() {
        return price;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getPricingTerms() {
        return pricingTerms;
    }

    public Payment getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUnitId() {
        return unitId;
    }

    public Unit getUnit() {
        return unit;
    }

    public String getUnits() {
        return units;
    }

    public int getFreePrice() {
        return freePrice;
    }

    public int getIsNegotiable() {
        return isNegotiable;
    }

    public int getOnlyForPremium() {
        return onlyForPremium;
    }

    public String getAddress() {
        return address;
    }

    /**
     * URL of the main image, else of the first image; null when there is neither. A file name
     * gets the product image path in front.
     */
    public String getImage() {
        if (!TextUtils.isEmpty(mainImage)) {
            return ProductImage.toFullUrl(mainImage);
        }
        if (images != null && !images.isEmpty()) {
            return ProductImage.toFullUrl(images.get(0));
        }
        return null;
    }

    /**
     * A new list of image URLs, in the server's order, built on every call; never null, so callers
     * may change it.
     */
    @NonNull
    public List<String> getImages() {
        List<String> urls = new ArrayList<>();
        if (images != null) {
            for (String image : images) {
                urls.add(ProductImage.toFullUrl(image));
            }
        }
        return urls;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Video getVideo() {
        return video;
    }

    public int getStatus() {
        return status;
    }

    public String getQuoteType() {
        return quoteType;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public boolean isTimeToBumpUp() {
        return timeToBumpUp;
    }

    public void setTimeToBumpUp(boolean timeToBumpUp) {
        this.timeToBumpUp = timeToBumpUp;
    }

    public String getShareUrl() {
        return SHARE_URL + id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Product that = (Product) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "Product{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", userId=" + userId +
                ", storeId=" + storeId +
                ", price='" + price + '\'' +
                ", currencyId='" + currencyId + '\'' +
                ", quantity=" + quantity +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeLong(userId);
        dest.writeLong(storeId);
        dest.writeLong(categoryId);
        dest.writeParcelable(category, flags);
        dest.writeLong(conditionId);
        dest.writeParcelable(condition, flags);
        dest.writeString(price);
        dest.writeDouble(minPrice);
        dest.writeDouble(maxPrice);
        dest.writeString(currencyId);
        dest.writeParcelable(originalCurrency, flags);
        dest.writeParcelable(convertedCurrency, flags);
        dest.writeString(originalPrice);
        dest.writeString(convertedPrice);
        dest.writeString(convertedUnit);
        dest.writeString(convertedQuantity);
        dest.writeString(pricingTerms);
        dest.writeParcelable(pricingTerm, flags);
        dest.writeParcelable(paymentMethod, flags);
        dest.writeString(paymentId);
        dest.writeInt(quantity);
        dest.writeString(unitId);
        dest.writeParcelable(unit, flags);
        dest.writeString(units);
        dest.writeString(supply);
        dest.writeInt(freePrice);
        dest.writeInt(isNegotiable);
        dest.writeInt(onlyForPremium);
        dest.writeInt(target_market);
        dest.writeParcelable(productCode, flags);
        dest.writeParcelable(packagingCode, flags);
        // A presence byte, then the pickup fields, since PickupAddressResponseData is not
        // Parcelable itself.
        dest.writeByte(pickupAddressData != null ? (byte) 1 : (byte) 0);
        if (pickupAddressData != null) {
            dest.writeString(pickupAddressData.address);
            dest.writeString(pickupAddressData.city);
            dest.writeString(pickupAddressData.zip);
            dest.writeParcelable(pickupAddressData.country, flags);
            dest.writeParcelable(pickupAddressData.state, flags);
        }
        dest.writeString(address);
        dest.writeString(country);
        dest.writeString(mainImage);
        dest.writeStringList(images);
        dest.writeParcelable(video, flags);
        dest.writeInt(status);
        dest.writeString(quoteType);
        dest.writeByte(isPinned ? (byte) 1 : (byte) 0);
        dest.writeByte(timeToBumpUp ? (byte) 1 : (byte) 0);
    }
}
