/*
 * A toggle row with a title resource, a text resource and a mutable checked state; its id is the
 * title resource.
 */
package com.telredor.android.model.payments;

import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

public class EditSwitcherWrapper implements Model, PaymentWrapper {

    private @StringRes final int textId;

    private @StringRes final int titleId;

    /**
     * Every new switcher starts unchecked until setChecked is called.
     */
    private boolean checked = false;

    public EditSwitcherWrapper(int textId, int titleId) {
        this.textId = textId;
        this.titleId = titleId;
    }

    public int getTextId() {
        return textId;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getId() {
        return titleId;
    }
}
