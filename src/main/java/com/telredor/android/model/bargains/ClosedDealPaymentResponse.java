/*
 * Payment settings of a closed deal, made up of an id, a PayPal email and a list of payment
 * options. getPaymentType derives a single PaymentType from that list the first time it is called
 * and caches it. The payments array is not parcelled; only the resolved type's ordinal is. After a
 * round trip through a Parcel, the cached type is restored directly and never recomputed.
 */
package com.telredor.android.model.bargains;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;
import com.telredor.android.model.PaymentType;

public class ClosedDealPaymentResponse implements Model, Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("paypal_email")
    private String paypalEmail;
    @SerializedName("payments")
    private DealPaymentBean[] payments;

    /**
     * Cache for the derived type. It is null until getPaymentType runs or a Parcel restores it.
     */
    private PaymentType paymentType;

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public PaymentType getPaymentType() {
        // Once set, the cached value is kept, so later changes to payments do not affect it. If a
        // Parcel restored null, the array is also null, and the call yields NO_SPECIFIED.
        if (paymentType == null) {
            paymentType = configurePaymentType();
        }
        return paymentType;
    }

    /**
     * A null or empty array gives NO_SPECIFIED, and two or more entries give ALL whatever their
     * types. Exactly one entry gives that bean's own type; for example, a single bean with
     * paymentId 1 gives PAYPAL.
     */
    @NonNull
    public PaymentType configurePaymentType() {
        if (payments == null || payments.length == 0) {
            return PaymentType.NO_SPECIFIED;
        }
        if (payments.length > 1) {
            return PaymentType.ALL;
        }
        final DealPaymentBean dealPaymentBean = payments[0];
        return dealPaymentBean.getPaymentType();
    }


    public ClosedDealPaymentResponse() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // payments are not parcelled, so resolve the payment type first
        getPaymentType();
        dest.writeLong(this.id);
        dest.writeString(this.paypalEmail);
        // The value -1 stands for a null type; any other value is an index into
        // PaymentType.values().
        dest.writeInt(this.paymentType == null ? -1 : this.paymentType.ordinal());
    }

    protected ClosedDealPaymentResponse(Parcel in) {
        this.id = in.readLong();
        this.paypalEmail = in.readString();
        final int paymentTypeValue = in.readInt();
        // The int is a PaymentType ordinal, so reordering that enum changes the meaning of
        // parcelled values.
        this.paymentType = paymentTypeValue == -1 ? null : PaymentType.values()[paymentTypeValue];
    }

    public static final Parcelable.Creator<ClosedDealPaymentResponse> CREATOR = new Parcelable.Creator<ClosedDealPaymentResponse>() {
        @Override
        public ClosedDealPaymentResponse createFromParcel(Parcel source) {
            return new ClosedDealPaymentResponse(source);
        }

        @Override
        public ClosedDealPaymentResponse[] newArray(int size) {
            return new ClosedDealPaymentResponse[size];
        }
    };

    @Override
    public String toString() {
        return "ClosedDealPaymentResponse{" +
                "id=" + id +
                ", paymentType=" + paymentType +
                ", paypalEmail='" + paypalEmail + '\'' +
                '}';
    }
}
