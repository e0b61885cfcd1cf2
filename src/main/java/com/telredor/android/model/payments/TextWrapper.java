/*
 * Holds one fixed string resource that also serves as its id, so only the class tells it apart
 * from TitleWrapper.
 */
package com.telredor.android.model.payments;

import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

public class TextWrapper implements Model, PaymentWrapper {

    private @StringRes final int textId;

    public TextWrapper(int textId) {
        this.textId = textId;
    }

    public int getTextId() {
        return textId;
    }

    @Override
    public int getId() {
        return textId;
    }
}
