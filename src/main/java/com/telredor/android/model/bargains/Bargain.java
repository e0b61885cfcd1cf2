/*
 * Extends Deal with the bargain-specific state received as JSON, such as confirmations, delivery,
 * quantity, both parties and the last action. Most status-like values are kept as raw strings;
 * isFinishedSuccessfully, for example, treats status "1" as success. getAnotherUser works out the
 * counterparty from buyer and seller instead of using Deal's profile field. For Parcelable,
 * writeToParcel and the Parcel constructor both handle Deal's fields first through super and then
 * these fields in one fixed order. Both sides must keep that order in step.
 */
package com.telredor.android.model.bargains;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.BargainLastAction;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;

public class Bargain extends Deal implements Parcelable{

    @Expose
    @SerializedName("store_id")
    public String storeId;
    @Expose
    @SerializedName("is_assistent")
    public String isAssistent;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("payment")
    public String payment;
    @Expose
    @SerializedName("delivery")
    public String delivery;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("read")
    public String read;
    @Expose
    @SerializedName("buyer_confirm")
    public String buyerConfirm;
    @Expose
    @SerializedName("seller_confirm")
    public String sellerConfirm;
    @Expose
    @SerializedName("quantity")
    public String quantity;


    /**
     * Read from JSON key "closer" as a numeric id.
     */
    @Expose
    @SerializedName("closer")
    public long closerId;

    @Expose
    @SerializedName("closed")
    public String closed;
    @Expose
    @SerializedName("delivered")
    public String delivered;
    @Expose
    @SerializedName("possible_offers")
    public int possibleOffers;
    @Expose
    @SerializedName("buyer")
    public UserFullInfo buyer;
    @Expose
    @SerializedName("seller")
    public UserFullInfo seller;

    /**
     * Parcelled and read from JSON, but no getter exposes it here.
     */
    @Expose
    @SerializedName("notRead")
    public int notRead;
    @Expose
    @SerializedName("bargainLastAction")
    public BargainLastAction bargainLastAction;


    /**
     * Overrides Deal's version, which returns the "profile" field, and picks the counterparty from
     * buyer and seller. If seller is missing or seller.isMe() is true, the result is buyer;
     * otherwise it is seller. For example, when the current user is the buyer, the seller is
     * returned. If both parties are null, the result is null.
     */
    @Override
    public UserFullInfo getAnotherUser() {
        if (seller == null) return buyer;
        if (seller.isMe())return buyer;
        return seller;
    }

    public long getCloserId() {
        return closerId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getIsAssistent() {
        return isAssistent;
    }

    public String getStatus() {
        return status;
    }

    public String getPayment() {
        return payment;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getType() {
        return type;
    }

    public String getRead() {
        return read;
    }

    public String getBuyerConfirm() {
        return buyerConfirm;
    }

    public String getSellerConfirm() {
        return sellerConfirm;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getClosed() {
        return closed;
    }

    public String getDelivered() {
        return delivered;
    }

    public int getPossibleOffers() {
        return possibleOffers;
    }

    /**
     * The field is a UserFullInfo, but it is exposed through the wider User type.
     */
    public User getBuyer() {
        return buyer;
    }

    public User getSeller() {
        return seller;
    }

    public BargainLastAction getBargainLastAction() {
        return bargainLastAction;
    }

    /**
     * Only the exact string "1" counts; null, "0" or "01" all give false.
     */
    public boolean isFinishedSuccessfully(){
        return "1".equals(status);
    }

    @Override
    public String toString() {
        // The party names are used only when both parties are present; the product from Deal must
        // then also be set, because its name is appended. Otherwise the output falls back to the
        // inherited toString.
        if(seller != null && buyer != null){
            return seller.getFullName() + " " + buyer.getFullName() + " " + getProduct().getName();
        }else{
            return super.toString();
        }
    }


    /**
     * Declaring a separate creator lets unparcelling produce a Bargain rather than a plain Deal.
     */
    public static final Creator<Bargain> CREATOR = new Creator<Bargain>() {
        @Override
        public Bargain createFromParcel(Parcel source) {
            return new Bargain(source);
        }

        @Override
        public Bargain[] newArray(int size) {
            return new Bargain[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Deal's fields go first because the Parcel constructor calls super(in) before reading
        // anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(this.storeId);
        dest.writeString(this.isAssistent);
        dest.writeString(this.status);
        dest.writeString(this.payment);
        dest.writeString(this.delivery);
        dest.writeString(this.type);
        dest.writeString(this.read);
        dest.writeString(this.buyerConfirm);
        dest.writeString(this.sellerConfirm);
        dest.writeString(this.quantity);
        dest.writeLong(this.closerId);
        dest.writeString(this.closed);
        dest.writeString(this.delivered);
        dest.writeInt(this.possibleOffers);
        // Nested parcelables are written together with their class, so they can be read back with
        // UserFullInfo's and BargainLastAction's class loaders.
        dest.writeParcelable(this.buyer, flags);
        dest.writeParcelable(this.seller, flags);
        dest.writeInt(this.notRead);
        dest.writeParcelable(this.bargainLastAction, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go in the same
     * position on both sides, or every later value is misread.
     */
    protected Bargain(Parcel in) {
        super(in);
        this.storeId = in.readString();
        this.isAssistent = in.readString();
        this.status = in.readString();
        this.payment = in.readString();
        this.delivery = in.readString();
        this.type = in.readString();
        this.read = in.readString();
        this.buyerConfirm = in.readString();
        this.sellerConfirm = in.readString();
        this.quantity = in.readString();
        this.closerId = in.readLong();
        this.closed = in.readString();
        this.delivered = in.readString();
        this.possibleOffers = in.readInt();
        this.buyer = in.readParcelable(UserFullInfo.class.getClassLoader());
        this.seller = in.readParcelable(UserFullInfo.class.getClassLoader());
        this.notRead = in.readInt();
        this.bargainLastAction = in.readParcelable(BargainLastAction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
