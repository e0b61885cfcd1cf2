/*
 * A row holding a title resource and editable location text; its id is the title resource.
 */
package com.telredor.android.model.payments;

import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

public class EditLocationWrapper implements Model, PaymentWrapper {

    private String text;

    private @StringRes final int titleId;

    public EditLocationWrapper(String text, int titleId) {
        this.text = text;
        this.titleId = titleId;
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

    @Override
    public int getId() {
        return titleId;
    }

    /**
     * Declared for click listeners of this row, though the wrapper itself stores no callback and
     * handles no clicks.
     */
    public interface Callback {
        void onClick(EditLocationWrapper wrapper);
    }
}
