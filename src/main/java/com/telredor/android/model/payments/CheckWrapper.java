package com.telredor.android.model.payments;

import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

/**
 * Check box row that starts unchecked. The text resource is also its id.
 */
public class CheckWrapper implements Model, PaymentWrapper {

    private @StringRes final int textId;

    private boolean checked = false;

    public CheckWrapper(int textId) {
        this.textId = textId;
    }

    public int getTextId() {
        return textId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getId() {
        return textId;
    }
}
