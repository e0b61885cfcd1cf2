/*
 * An expandable question row with a title resource, a body text resource and a collapsed flag; its
 * id is the title resource.
 */
package com.telredor.android.model.payments;

import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

public class FaqWrapper implements Model, PaymentWrapper {

    /**
     * New rows start collapsed.
     */
    private boolean collapsed = true;

    private @StringRes final int textId;

    private @StringRes final int titleId;

    /**
     * Takes the title first and the text second, the reverse of the field order.
     */
    public FaqWrapper(int titleId, int textId) {
        this.textId = textId;
        this.titleId = titleId;
    }

    public int getTextId() {
        return textId;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public int getId() {
        return titleId;
    }
}
