/*
 * Request body for a quote request. Every field sits in one nested RequestQuoteForm that Gson
 * writes under the "RequestQuote" key. The constructor creates that form and each setter writes
 * one field of it, so the outer object carries nothing else. Unlike PaymentFormRequest, the
 * conversation id travels inside the nested form.
 */
package com.telredor.android.model.payments;

import com.google.gson.annotations.SerializedName;

public class RequestQuoteFormRequest {

    public static class RequestQuoteForm {

        /**
         * Unset int fields keep 0 and unset strings stay null, and those are the values Gson sees.
         */
        @SerializedName("conversation_id")
        public long conversationId;

        @SerializedName("pricing_term")
        public int pricingTerm;

        @SerializedName("location")
        public String location;

        @SerializedName("shipping_address")
        public String shippingAddress;

        @SerializedName("buying_material")
        public String buyingMaterial;

        /**
         * Quantity is a string, while the unit, container count and container size are ints.
         */
        @SerializedName("quantity")
        public String quantity;

        @SerializedName("unit_id")
        public int unitId;

        @SerializedName("number_of_containers")
        public int numberOfContainers;

        @SerializedName("container_size")
        public int containerSize;

        @SerializedName("phone")
        public String phone;

        @SerializedName("description")
        public String description;

        /**
         * Set through setHSCode and written as "material_hs_code".
         */
        @SerializedName("material_hs_code")
        public String hs_code;
    }

    @SerializedName("RequestQuote")
    private RequestQuoteForm paymentForm;

    public RequestQuoteFormRequest() {
        // Created once here; every setter below writes into it without a null check.
        this.paymentForm = new RequestQuoteForm();
    }

    public void setConversationId(long conversationId) {
        this.paymentForm.conversationId = conversationId;
    }

    public void setPricingTerm(int pricingTerm) {
        this.paymentForm.pricingTerm = pricingTerm;
    }

    public void setLocation(String location) { paymentForm.location = location; }

    public void setShippingAddress(String shippingAddress) {
        this.paymentForm.shippingAddress = shippingAddress;
    }

    public void setBuyingMaterial(String buyingMaterial) {
        this.paymentForm.buyingMaterial = buyingMaterial;
    }

    public void setQuantity(String quantity) {
        this.paymentForm.quantity = quantity;
    }

    public void setUnitId(int unitId) {
        this.paymentForm.unitId = unitId;
    }

    public void setNumberOfContainers(int numberOfContainers) {
        this.paymentForm.numberOfContainers = numberOfContainers;
    }

    public void setContainerSize(int containerSize) {
        this.paymentForm.containerSize = containerSize;
    }

    public void setPhone(String phone) {
        this.paymentForm.phone = phone;
    }

    public void setDescription(String description) {
        paymentForm.description = description;
    }

    public void setHSCode(String hs_code){
        this.paymentForm.hs_code = hs_code;
    }
}
