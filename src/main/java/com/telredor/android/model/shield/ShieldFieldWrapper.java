/*
 * Model for one form input. It holds a fixed string-resource title and a fixed input type, plus
 * the entered text and a validity flag, both of which callers change.
 */
package com.telredor.android.model.shield;

import android.content.Context;

import com.telredor.android.model.Model;

public class ShieldFieldWrapper implements Model {
    private final int titleId;
    private final int inputType;

    private String text;
    private boolean valid;

    public ShieldFieldWrapper(int titleId, int inputType) {
        this.titleId = titleId;
        this.inputType = inputType;
        // A new field counts as valid until setValid(false) is called; its text starts as null.
        valid = true;
    }

    /**
     * Resolves titleId through the given Context on every call, so the title follows the current
     * resource configuration.
     */
    public String getTitle(Context context) {
        return context.getString(titleId);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getInputType() {
        return inputType;
    }
}
