/*
 * A clickable input row for the payment screens. The title, hint and background resources are
 * fixed at construction, while the shown text and a separate value stay mutable. A view click
 * hands the wrapper to the Callback, which can then read or set text and value.
 */
package com.telredor.android.model.payments;

import android.view.View;

import androidx.annotation.StringRes;

import com.telredor.android.R;
import com.telredor.android.model.Model;

public class EditInputWrapper implements Model, View.OnClickListener, PaymentWrapper{

    private final Callback callback;

    private final boolean showArrow;

    private String text;

    private @StringRes final int titleId;

    private @StringRes final int hintId;

    private final int backgroundId;

    /**
     * Kept apart from text and stays null until setValue is called.
     */
    private String value;

    public EditInputWrapper(Callback callback, String text, int titleId, boolean showArrow, int backgroundId) {
        // Uses R.string.enter as the hint when none is given.
        this(callback, text, titleId, showArrow, backgroundId, R.string.enter);
    }

    public EditInputWrapper(Callback callback, String text, int titleId, boolean showArrow, int backgroundId, int hintId) {
        this.callback = callback;
        this.text = text;
        this.titleId = titleId;
        this.showArrow = showArrow;
        this.backgroundId = backgroundId;
        this.hintId = hintId;
    }

    @Override
    public void onClick(View v) {
        callback.onClick(this);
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

    public boolean isShowArrow() {
        return showArrow;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public int getHintId() {
        return hintId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int getId() {
        // Returns the title resource, so rows with the same title share an id.
        return titleId;
    }

    public interface Callback {
        void onClick(EditInputWrapper wrapper);
    }
}
