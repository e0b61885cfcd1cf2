/*
 * A read-only row holding one string resource, which also serves as its id, so equal resources
 * give equal ids.
 */
package com.telredor.android.model.payments;

import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

public class InfoWrapper implements Model, PaymentWrapper {

    private @StringRes final int textId;

    public InfoWrapper(int textId) {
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
