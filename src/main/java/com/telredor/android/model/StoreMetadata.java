/*
 * Carries the settings of a store that is being created or edited. The constructor is
 * package-private, so outside code obtains an instance from StoreMetadataBuilder. A null id marks
 * a new store and a non-null id marks an update, so isUpdate and isNewStore always return opposite
 * values. After construction only salesmans can change, and arrays are kept by reference rather
 * than copied.
 */
package com.telredor.android.model;

import androidx.annotation.Nullable;

import java.util.Arrays;

public class StoreMetadata {
    /**
     * Null for a store that has not been saved yet; isUpdate and isNewStore read only this field.
     */
    @Nullable
    private String id;
    private String name;
    private double latitude, longitude;
    private ProductType productType;
    private String shipping;
    private String returnAndRefund;
    private String termsAndConditions;
    private String payment;
    private Currency currency;
    /**
     * Integer flag; when it is 1, the builder replaces salesmans with an empty array.
     */
    private int bargainOpen;
    /**
     * May be null; toString prints it through Arrays.toString, which yields "null" in that case.
     */
    @Nullable
    private String[] salesmans;
    private long[] selectedPaymentMethods;
    private String selectedPaymentEmail;

    /**
     * Package-private, so code outside this package must go through StoreMetadataBuilder.
     */
    StoreMetadata(@Nullable String id, String name, double latitude, double longitude,
                  ProductType productType, String shipping, String returnAndRefund,
                  String termsAndConditions, String payment, Currency currency, int bargainOpen,
                  @Nullable String[] salesmans, long[] selectedPaymentMethods, String selectedPaymentEmail) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.productType = productType;
        this.shipping = shipping;
        this.returnAndRefund = returnAndRefund;
        this.termsAndConditions = termsAndConditions;
        this.payment = payment;
        this.currency = currency;
        this.bargainOpen = bargainOpen;
        this.salesmans = salesmans;
        this.selectedPaymentMethods = selectedPaymentMethods;
        this.selectedPaymentEmail = selectedPaymentEmail;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getShipping() {
        return shipping;
    }

    public String getReturnAndRefund() {
        return returnAndRefund;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getPayment() {
        // Returns a single space in place of null when no payment text was set; an empty string is
        // returned as it is.
        return payment == null ? " " : payment;
    }

    public Currency getCurrency() {
        return currency;
    }

    public int getBargainOpen() {
        return bargainOpen;
    }

    @Nullable
    public String[] getSalesmans() {
        return salesmans;
    }

    /**
     * True exactly when id is set; isNewStore returns the negation.
     */
    public boolean isUpdate() {
        return id != null;
    }

    public boolean isNewStore() {
        return id == null;
    }

    public void setSalesmans(@Nullable String[] salesmans) {
        this.salesmans = salesmans;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long[] getSelectedPaymentMethods() {
        return selectedPaymentMethods;
    }

    public String getSelectedPaymentEmail() {
        return selectedPaymentEmail;
    }

    /**
     * The output leaves out selectedPaymentMethods and selectedPaymentEmail.
     */
    @Override
    public String toString() {
        return "StoreMetadata{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", productType=" + productType +
                ", shipping='" + shipping + '\'' +
                ", returnAndRefund='" + returnAndRefund + '\'' +
                ", termsAndConditions='" + termsAndConditions + '\'' +
                ", payment='" + payment + '\'' +
                ", currency=" + currency +
                ", bargainOpen=" + bargainOpen +
                ", salesmans=" + Arrays.toString(salesmans) +
                '}';
    }
}
