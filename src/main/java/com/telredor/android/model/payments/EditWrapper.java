/*
 * A text input row with a fixed title resource and input type and mutable text; DigitsEditWrapper
 * extends it.
 */
package com.telredor.android.model.payments;

import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

public class EditWrapper implements Model, PaymentWrapper {

    private @StringRes final int titleId;

    private final int inputType;

    /**
     * The two-argument constructor leaves text as the empty string; the three-argument one
     * replaces it with the given value, which may be null.
     */
    private String text = "";

    public EditWrapper(int titleId, int inputType) {
        this.titleId = titleId;
        this.inputType = inputType;
    }

    public EditWrapper(int titleId, int inputType, String text) {
        this.titleId = titleId;
        this.text = text;
        this.inputType = inputType;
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

    public int getInputType() {
        return inputType;
    }

    @Override
    public int getId() {
        return titleId;
    }
}
