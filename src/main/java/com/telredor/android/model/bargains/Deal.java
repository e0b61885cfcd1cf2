/*
 * Base record of a deal between two users, holding ids, dates, the product, the other party's
 * profile, the sold type, the price request, the currency and payment settings. It is mapped from
 * JSON and is Parcelable, and Bargain extends it. Identity and hash use exactly five id fields:
 * id, buyer, seller, owner and product. The nullable soldType is written to a Parcel as -1 when
 * absent, and getSoldType treats any negative value as no type. writeToParcel and the Parcel
 * constructor share one field order, which subclasses extend by appending their own fields after
 * it.
 */
package com.telredor.android.model.bargains;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;
import com.telredor.android.model.Product;
import com.telredor.android.model.SoldType;
import com.telredor.android.model.UserFullInfo;

public class Deal implements Model, Parcelable{

    @SerializedName("id")
    private long id;

    @SerializedName("buyer_id")
    private long buyerId;

    @SerializedName("seller_id")
    private long sellerId;

    @SerializedName("owner_id")
    private long ownerId;

    @SerializedName("product_id")
    private long productId;

    @SerializedName("create_date")
    private long createDate;

    @SerializedName("end_date")
    private long endDate;

    @SerializedName("product")
    private Product product;

    /**
     * The JSON key "profile" fills this field; Bargain derives the other party from buyer and
     * seller instead.
     */
    @SerializedName("profile")
    private UserFullInfo anotherUser;

    /**
     * Boxed so that a missing key stays null instead of becoming 0.
     */
    @SerializedName("soldType")
    private Integer soldType;

    @SerializedName("price_request")
    private String priceRequest;

    @SerializedName("currency_id")
    public String currency;

    @SerializedName("store0")
    public ClosedDealPaymentResponse paymentResponse;

    @SerializedName("po_id")
    private long purchaseOrderId;

    @Nullable
    public SoldType getSoldType() {
        // Null or negative values give null; otherwise the value is looked up through
        // SoldType.getByValue. A null soldType comes back from a Parcel as -1 and so still yields
        // null.
        if (soldType == null || soldType < 0) {
            return null;
        }
        return SoldType.getByValue(soldType);
    }

    public long getId() {
        return id;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public long getSellerId() {
        return sellerId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getProductId() {
        return productId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public Product getProduct() {
        return product;
    }

    public UserFullInfo getAnotherUser() {
        return anotherUser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a Bargain never equals a plain Deal, even when all five ids
        // match.
        if (o == null || getClass() != o.getClass()) return false;

        Deal deal = (Deal) o;

        if (id != deal.id) return false;
        if (buyerId != deal.buyerId) return false;
        if (sellerId != deal.sellerId) return false;
        if (ownerId != deal.ownerId) return false;
        // Dates, product, price, currency and payment settings are ignored when comparing.
        return productId == deal.productId;

    }

    @Override
    public int hashCode() {
        // Combines the same five ids as equals, each folded from 64 to 32 bits, with the usual
        // multiplier of 31, so equal deals get equal hashes.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (buyerId ^ (buyerId >>> 32));
        result = 31 * result + (int) (sellerId ^ (sellerId >>> 32));
        result = 31 * result + (int) (ownerId ^ (ownerId >>> 32));
        result = 31 * result + (int) (productId ^ (productId >>> 32));
        return result;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; Bargain's constructor depends
     * on this order too.
     */
    protected Deal(Parcel in) {
        this.id = in.readLong();
        this.buyerId = in.readLong();
        this.sellerId = in.readLong();
        this.ownerId = in.readLong();
        this.productId = in.readLong();
        this.createDate = in.readLong();
        this.endDate = in.readLong();
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.anotherUser = in.readParcelable(UserFullInfo.class.getClassLoader());
        // The -1 written for a null soldType is read back as the Integer -1, not as null.
        this.soldType = in.readInt();
        this.priceRequest = in.readString();
        this.currency = in.readString();
        this.paymentResponse = in.readParcelable(ClosedDealPaymentResponse.class.getClassLoader());
        this.purchaseOrderId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.buyerId);
        dest.writeLong(this.sellerId);
        dest.writeLong(this.ownerId);
        dest.writeLong(this.productId);
        dest.writeLong(this.createDate);
        dest.writeLong(this.endDate);
        dest.writeParcelable(this.product, flags);
        dest.writeParcelable(this.anotherUser, flags);
        // A null soldType is written as -1, since writeInt cannot carry null.
        dest.writeInt(this.soldType != null ? this.soldType : -1);
        dest.writeString(this.priceRequest);
        dest.writeString(this.currency);
        dest.writeParcelable(this.paymentResponse, flags);
        dest.writeLong(this.purchaseOrderId);
    }

    public static final Creator<Deal> CREATOR = new Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel source) {
            return new Deal(source);
        }

        @Override
        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };

    public String getPriceRequest() {
        return priceRequest;
    }

    public void setPriceRequest(String priceRequest) {
        this.priceRequest = priceRequest;
    }

    public long getPurchaseOrderId() {
        return purchaseOrderId;
    }
}
