/*
 * A payment list row for a button: it keeps a label resource and forwards each view click to its
 * Callback, passing itself.
 */
package com.telredor.android.model.payments;

import android.view.View;

import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

public class ButtonWrapper implements Model, PaymentWrapper, View.OnClickListener {

    private @StringRes final int textId;

    private final Callback callback;

    public ButtonWrapper(int textId, Callback callback) {
        this.textId = textId;
        this.callback = callback;
    }

    public int getTextId() {
        return textId;
    }

    @Override
    public int getId() {
        // The label resource doubles as the row id, so two buttons with the same label share an
        // id.
        return textId;
    }

    @Override
    public void onClick(View v) {
        callback.onClick(this);
    }

    public interface Callback {
        void onClick(ButtonWrapper wrapper);
    }
}
