package com.telredor.android.model.payments;

import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

/**
 * Multi-line text row. The title resource is its id.
 */
public class EditDescriptionWrapper implements Model, PaymentWrapper {

    private @StringRes final int titleId;

    /**
     * Empty by default, so the one-argument constructor never leaves text null.
     */
    private String text = "";

    public EditDescriptionWrapper(int titleId) {
        this.titleId = titleId;
    }

    public EditDescriptionWrapper(int titleId, String text) {
        this.titleId = titleId;
        this.text = text;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getId() {
        return titleId;
    }
}
