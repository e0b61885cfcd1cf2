/*
 * Request body carrying a conversation id and a nested ConnectForm with the terms-acceptance flag.
 */
package com.telredor.android.model.payments;

import com.google.gson.annotations.SerializedName;

public class PaymentRegisterRequest {

    public static class ConnectForm {
        public boolean accTerms;
    }

    @SerializedName("conversation_id")
    private long conversationId;

    @SerializedName("ConnectForm")
    private ConnectForm connectForm;

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setAccTerms(boolean accTerms) {
        // The form is created on first use, so it stays null until setAccTerms is called.
        if (connectForm == null)
            connectForm = new ConnectForm();

        connectForm.accTerms = accTerms;
    }
}
