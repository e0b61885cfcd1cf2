/*
 * Carries a server response about one bargain as mapped by Gson: the Bargain itself, the two
 * users, the product, currency, payment options, suggestions and several counters and flags.
 * Helper methods derive answers from these fields: which user is buyer or seller, which payment
 * type and email apply, and whether the bargain status counts as finished. The nested Users class
 * holds the me and opponent pair. writeToParcel and the Parcel constructor share one field order,
 * which both must keep.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.bargains.BargainUser;
import com.telredor.android.model.bargains.DealPaymentBean;
import com.telredor.android.model.bargains.LastLimitOfferForMe;
import com.telredor.android.model.bargains.Suggestion;

import java.util.List;

public class GetBargainResponse implements Model, Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<GetBargainResponse> CREATOR = new Creator<GetBargainResponse>() {
        @Override
        public GetBargainResponse createFromParcel(Parcel in) {
            return new GetBargainResponse(in);
        }

        @Override
        public GetBargainResponse[] newArray(int size) {
            return new GetBargainResponse[size];
        }
    };

    /**
     * Mapped from the JSON key storePayments. It may be null when the key is absent, and
     * getPaymentEmail and getPaymentType both handle that case.
     */
    @SerializedName("storePayments")
    private List<DealPaymentBean> payments;

    @SerializedName("soldType")
    private int soldType;

    public int getSoldType() {
        return soldType;
    }

    public void setSoldType(int soldType) {
        this.soldType = soldType;
    }

    /**
     * Returns the first non-empty email among payments in list order. It returns null when the
     * list is null or empty, or when every email is null or empty. Example: emails of null, empty
     * and x return x.
     */
    @Nullable
    public String getPaymentEmail() {
        if (payments == null || payments.isEmpty()) return null;
        for (DealPaymentBean payment : payments) {
            String paymentEmail = payment.getPaymentEmail();
            if (!TextUtils.isEmpty(paymentEmail)) {
                return paymentEmail;
            }
        }

        return null;
    }

    /**
     * No payments give NO_SPECIFIED. Two or more give ALL whatever their own types are. Exactly
     * one gives that entry's own type.
     */
    public PaymentType getPaymentType() {
        if (payments == null || payments.isEmpty()) return PaymentType.NO_SPECIFIED;
        if (payments.size() > 1) return PaymentType.ALL;
        return payments.get(0).getPaymentType();
    }

    @SerializedName("errorMessage")
    @Expose
    public String errorMessage;
    @SerializedName("successMessage")
    @Expose
    public boolean successMessage;
    @SerializedName("bargain")
    @Expose
    public Bargain bargain;
    @SerializedName("autoresponse")
    @Expose
    public boolean autoresponse;
    @SerializedName("users")
    @Expose
    public Users users;
    @SerializedName("priceRequested")
    @Expose
    private boolean priceRequested;
    @SerializedName("dealButton")
    @Expose
    public boolean dealButton;
    @SerializedName("lastLimitOfferForMe")
    @Expose
    public LastLimitOfferForMe lastLimitOfferForMe;
    @SerializedName("countPossibleOffers")
    @Expose
    public long countPossibleOffers;
    @Expose
    @SerializedName("countPossibleOffersForOpponent")
    public int countPossibleOffersForOpponent;
    @SerializedName("suggestions")
    private List<Suggestion> suggestions;

    /**
     * Reads users directly, so users must be non-null here, unlike getSeller and getBuyer, which
     * return null.
     */
    public BargainUser getMyUser() {
        return users.me;
    }

    public BargainUser getOpponentUser() {
        return users.opponent;
    }

    @SerializedName("product")
    @Expose
    public Product product;
    @SerializedName("pdfUrl")
    @Expose
    public boolean pdfUrl;
    @SerializedName("assistantInfo")
    @Expose
    public boolean assistantInfo;
    @SerializedName("countNewLastTabAction")
    @Expose
    public String countNewLastTabAction;
    @SerializedName("currency")
    @Expose
    public Currency currency;
    @SerializedName("bargainLastAction")
    @Expose
    public BargainLastAction bargainLastAction;
    /**
     * Mapped from the JSON key po_id and exposed only through getPurchaseOrderId.
     */
    @SerializedName("po_id")
    private long purchaseOrderId;

    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    /**
     * Returns null when users is absent, and otherwise lets Users.getSeller decide.
     */
    @Nullable
    public BargainUser getSeller() {
        if (users == null) return null;
        return users.getSeller();
    }

    @Nullable
    public BargainUser getBuyer() {
        if (users == null) return null;
        return users.getBuyer();
    }

    /**
     * True when me.type equals buyer in any letter case, such as Buyer or BUYER. It needs users,
     * me and type all to be non-null.
     */
    public boolean amIBuyer() {
        return users.me.type.equalsIgnoreCase("buyer");
    }

    public boolean isAutoResponse() {
        return autoresponse;
    }

    public boolean isPriceRequested() {
        return priceRequested;
    }

    public void setPriceRequested(boolean priceRequested) {
        this.priceRequested = priceRequested;
    }

    /**
     * Counts as finished only when a bargain is present and its status is exactly the string 1. A
     * null status is not finished.
     */
    public boolean isFinished() {
        return bargain != null && "1".equals(bargain.status);
    }

    @Override
    public String toString() {
        return "GetBargainResponse{" +
                "errorMessage=" + errorMessage +
                ", successMessage=" + successMessage +
                ", bargain=" + bargain +
                ", autoresponse=" + autoresponse +
                ", users=" + users +
                ", priceRequested=" + priceRequested +
                ", dealButton=" + dealButton +
                ", lastLimitOfferForMe=" + lastLimitOfferForMe +
                ", countPossibleOffers=" + countPossibleOffers +
                ", product=" + product +
                ", pdfUrl=" + pdfUrl +
                ", assistantInfo=" + assistantInfo +
                ", countNewLastTabAction='" + countNewLastTabAction + '\'' +
                ", currency=" + currency +
                ", countPossibleOffersForOpponent=" + countPossibleOffersForOpponent +
                ", purchaseOrderId=" + purchaseOrderId +
                '}';
    }

    public long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public GetBargainResponse() {
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, with each boolean as one byte,
     * 1 or 0. Changing the order on one side only garbles every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorMessage);
        dest.writeByte(this.successMessage ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.bargain, flags);
        dest.writeByte(this.autoresponse ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.users, flags);
        dest.writeByte(this.priceRequested ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dealButton ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.lastLimitOfferForMe, flags);
        dest.writeLong(this.countPossibleOffers);
        dest.writeInt(this.countPossibleOffersForOpponent);
        dest.writeParcelable(this.product, flags);
        dest.writeByte(this.pdfUrl ? (byte) 1 : (byte) 0);
        dest.writeByte(this.assistantInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.countNewLastTabAction);
        dest.writeParcelable(this.currency, flags);
        dest.writeParcelable(this.bargainLastAction, flags);
        dest.writeLong(this.purchaseOrderId);
        dest.writeInt(this.soldType);
        // A null list is written as null and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.payments);
        dest.writeTypedList(this.suggestions);
    }

    /**
     * Mirrors writeToParcel step for step. Each readByte() != 0 turns the stored byte back into a
     * boolean.
     */
    protected GetBargainResponse(Parcel in) {
        this.errorMessage = in.readString();
        this.successMessage = in.readByte() != 0;
        this.bargain = in.readParcelable(Bargain.class.getClassLoader());
        this.autoresponse = in.readByte() != 0;
        this.users = in.readParcelable(Users.class.getClassLoader());
        this.priceRequested = in.readByte() != 0;
        this.dealButton = in.readByte() != 0;
        this.lastLimitOfferForMe = in.readParcelable(LastLimitOfferForMe.class.getClassLoader());
        this.countPossibleOffers = in.readLong();
        this.countPossibleOffersForOpponent = in.readInt();
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.pdfUrl = in.readByte() != 0;
        this.assistantInfo = in.readByte() != 0;
        this.countNewLastTabAction = in.readString();
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.bargainLastAction = in.readParcelable(BargainLastAction.class.getClassLoader());
        this.purchaseOrderId = in.readLong();
        this.soldType = in.readInt();
        this.payments = in.createTypedArrayList(DealPaymentBean.CREATOR);
        this.suggestions = in.createTypedArrayList(Suggestion.CREATOR);
    }

    /**
     * Holds both participants as seen by the current user. The seller and the buyer are picked by
     * asking me about its own role.
     */
    public static class Users implements Model, Parcelable {
        public static final Creator<Users> CREATOR = new Creator<Users>() {
            @Override
            public Users createFromParcel(Parcel in) {
                return new Users(in);
            }

            @Override
            public Users[] newArray(int size) {
                return new Users[size];
            }
        };
        @SerializedName("me")
        @Expose
        public BargainUser me;
        @SerializedName("opponent")
        @Expose
        public BargainUser opponent;

        protected Users(Parcel in) {
            me = in.readParcelable(BargainUser.class.getClassLoader());
            opponent = in.readParcelable(BargainUser.class.getClassLoader());
        }

        @Override
        public String toString() {
            return "Users{" +
                    "me=" + me +
                    ", opponent=" + opponent +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(me, flags);
            dest.writeParcelable(opponent, flags);
        }

        /**
         * If me is the seller, returns me. Otherwise it returns opponent without checking
         * opponent's role.
         */
        public BargainUser getSeller() {
            return me.isSeller() ? me : opponent;
        }

        /**
         * If me is the buyer, returns me. Otherwise it returns opponent without checking
         * opponent's role.
         */
        public BargainUser getBuyer() {
            return me.isBuyer() ? me : opponent;
        }
    }

    /**
     * Returns 0 because nothing written to the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
