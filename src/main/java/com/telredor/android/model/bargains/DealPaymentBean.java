/*
 * One payment option configured for a store deal, mapped from JSON and Parcelable. getPaymentType
 * turns the numeric paymentId into a PaymentType, and ClosedDealPaymentResponse uses it when it
 * holds exactly one option. writeToParcel and the Parcel constructor list the fields in the same
 * order.
 */
package com.telredor.android.model.bargains;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.PaymentType;

public class DealPaymentBean implements Parcelable{
    @SerializedName("id")
    public long id;
    @SerializedName("payment_id")
    public long paymentId;
    @SerializedName("store_id")
    public long storeId;
    @SerializedName("user_id")
    public long userId;
    @SerializedName("paypal_email")
    private String paypalEmail;

    public PaymentType getPaymentType() {
        // A paymentId of 1 gives PAYPAL and 0 gives CASH_ON_DELIVERY; any other value, such as 2,
        // gives NO_SPECIFIED. A missing JSON key leaves paymentId at 0 and so gives cash on
        // delivery.
        if(paymentId == 1) {
            return PaymentType.PAYPAL;
        } else if(paymentId == 0) {
            return PaymentType.CASH_ON_DELIVERY;
        }

        return PaymentType.NO_SPECIFIED;
    }

    public String getPaymentEmail() {
        return paypalEmail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.paymentId);
        dest.writeLong(this.storeId);
        dest.writeLong(this.userId);
        dest.writeString(this.paypalEmail);
    }

    public DealPaymentBean() {
    }

    /**
     * Field order matches writeToParcel exactly.
     */
    protected DealPaymentBean(Parcel in) {
        this.id = in.readLong();
        this.paymentId = in.readLong();
        this.storeId = in.readLong();
        this.userId = in.readLong();
        this.paypalEmail = in.readString();
    }

    public static final Parcelable.Creator<DealPaymentBean> CREATOR = new Parcelable.Creator<DealPaymentBean>() {
        @Override
        public DealPaymentBean createFromParcel(Parcel source) {
            return new DealPaymentBean(source);
        }

        @Override
        public DealPaymentBean[] newArray(int size) {
            return new DealPaymentBean[size];
        }
    };
}
