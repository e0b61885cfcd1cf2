/*
 * Collects store settings through chained setters, each of which returns the same builder, and
 * turns them into a StoreMetadata with build. Fields that are never set keep the Java defaults:
 * null for objects and 0 for bargainOpen and the coordinates. Leaving id unset therefore produces
 * metadata for a new store. The builder keeps its state, so build can be called more than once.
 */
package com.telredor.android.model;

public class StoreMetadataBuilder {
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
     * Defaults to 0 when never set; build checks only for the value 1.
     */
    private int bargainOpen;
    private String[] salesmans;
    private long[] selectedPaymentMethods;
    private String selectedPaymentEmail;

    /**
     * Skip this call, or pass null, to describe a new store.
     */
    public StoreMetadataBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public StoreMetadataBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public StoreMetadataBuilder setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public StoreMetadataBuilder setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public StoreMetadataBuilder setProductType(ProductType productType) {
        this.productType = productType;
        return this;
    }

    public StoreMetadataBuilder setShipping(String shipping) {
        this.shipping = shipping;
        return this;
    }

    public StoreMetadataBuilder setReturnAndRefund(String returnAndRefund) {
        this.returnAndRefund = returnAndRefund;
        return this;
    }

    public StoreMetadataBuilder setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
        return this;
    }

    public StoreMetadataBuilder setPayment(String payment) {
        this.payment = payment;
        return this;
    }

    public StoreMetadataBuilder setCurrency(Currency currency) {
        this.currency = currency;
        return this;
    }

    public StoreMetadataBuilder setBargainOpen(int bargainOpen) {
        this.bargainOpen = bargainOpen;
        return this;
    }

    public StoreMetadataBuilder setSalesmans(String[] salesmans) {
        this.salesmans = salesmans;
        return this;
    }

    public StoreMetadataBuilder setSelectedPaymentMethods(long[] selectedPaymentMethods) {
        this.selectedPaymentMethods = selectedPaymentMethods;
        return this;
    }

    public StoreMetadataBuilder setSelectedPaymentEmail(String selectedPaymentEmail) {
        this.selectedPaymentEmail = selectedPaymentEmail;
        return this;
    }

    /**
     * When bargainOpen is 1, any salesmans set earlier are dropped and an empty array is used
     * instead. For example, setSalesmans with one name followed by setBargainOpen(1) yields zero
     * salesmen. The empty array is stored in the builder's own field, so it remains for later
     * build calls unless setSalesmans is called again.
     */
    public StoreMetadata build() {
        if (bargainOpen == 1) {
            salesmans = new String[0];
        }
        return new StoreMetadata(id, name, latitude, longitude, productType, shipping, returnAndRefund,
                termsAndConditions, payment, currency, bargainOpen, salesmans, selectedPaymentMethods, selectedPaymentEmail);
    }
}
