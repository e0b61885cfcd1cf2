/*
 * Request body for a payment form, serialized by Gson as a conversation id plus a nested object
 * under the "PaymentForm" key. The constructor creates that nested object and the flat setters
 * write into it, so callers never handle it directly.
 */
package com.telredor.android.model.payments;

import com.google.gson.annotations.SerializedName;

public class PaymentFormRequest {

    public static class PaymentForm {
        /**
         * Wire keys mix camelCase and snake_case, and the amount travels as a string, not a
         * number.
         */
        @SerializedName("totalInvoiceAmount")
        public String totalInvoiceAmount;

        @SerializedName("currency")
        public String currency;

        @SerializedName("description")
        public String description;

        @SerializedName("message_to_buyer")
        public String messageToBuyer;

        /**
         * Sent under "cc_accept" and false until set.
         */
        @SerializedName("cc_accept")
        public boolean creditCard;
    }

    @SerializedName("conversation_id")
    private long conversationId;

    @SerializedName("PaymentForm")
    private PaymentForm paymentForm;

    public PaymentFormRequest() {
        this.paymentForm = new PaymentForm();
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public String getTotalInvoiceAmount() {
        // The getters return null instead of throwing when the form is null, and isCreditCard then
        // returns false.
        return paymentForm != null ? paymentForm.totalInvoiceAmount : null;
    }

    public void setTotalInvoiceAmount(String totalInvoiceAmount) {
        // The setters rely on the form created by the constructor and write straight into it.
        this.paymentForm.totalInvoiceAmount = totalInvoiceAmount;
    }

    public String getCurrency() {
        return paymentForm != null ? paymentForm.currency : null;
    }

    public void setCurrency(String currency) {
        this.paymentForm.currency = currency;
    }

    public String getDescription() {
        return paymentForm != null ? paymentForm.description : null;
    }

    public void setDescription(String description) {
        this.paymentForm.description = description;
    }

    public String getMessageToBuyer() {
        return paymentForm != null ? paymentForm.messageToBuyer : null;
    }

    public void setMessageToBuyer(String messageToBuyer) {
        this.paymentForm.messageToBuyer = messageToBuyer;
    }

    public boolean isCreditCard() {
        return paymentForm != null && paymentForm.creditCard;
    }

    public void setCreditCard(boolean creditCard) {
        this.paymentForm.creditCard = creditCard;
    }
}
