package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One of a user's stores. Ids and the currency id are strings, as the server sends them.
 * Equality and hashing use only id, which is also the key of the stores cache.
 */
public class StoreItem implements Model {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("shipping")
    private String shipping;

    @Expose
    @SerializedName("refund")
    private String refund;

    /**
     * Non-empty only for a service store.
     */
    @Expose
    @SerializedName("terms")
    private String terms;

    /**
     * Currency id.
     */
    @Expose
    @SerializedName("currency")
    private String currency;

    /**
     * "1": only the owner negotiates; "2": salesmen negotiate too.
     */
    @Expose
    @SerializedName("bargain_open")
    private String bargainOpen;

    /**
     * Ids of the payment methods the store accepts.
     */
    @Expose
    @SerializedName("payment_methods")
    private long[] paymentMethods;

    @Expose
    @SerializedName("paypal_email")
    private String paypal_email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getShipping() {
        return shipping;
    }

    public String getRefund() {
        return refund;
    }

    public String getTerms() {
        return terms;
    }

    public String getCurrency() {
        return currency;
    }

    public String getBargainOpen() {
        return bargainOpen;
    }

    public long[] getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(long[] paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public String getPaypal_email() {
        return paypal_email;
    }

    public void setPaypal_email(String paypal_email) {
        this.paypal_email = paypal_email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StoreItem that = (StoreItem) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * The store name, as shown in store pickers.
     */
    @Override
    public String toString() {
        return name;
    }
}
