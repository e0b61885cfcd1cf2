/*
 * Shows an error by replacing the right compound drawable with a red error icon, and puts the
 * remembered right drawable back when the error clears. Any text change clears the error, and so
 * does a click unless setRemoveErrorWhenClick(false) was called. The drawable-setter overrides
 * record the right drawable only while no error is set, so clearing the error has something to
 * restore. Click listeners passed in are wrapped, so the caller's listener runs before the error
 * is cleared.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telredor.android.R;

public class TextViewWithError extends TextView {

    /**
     * Current error. While it is non-null, the drawable setters stop recording the right drawable.
     */
    private CharSequence error;
    private int rightIcon;
    /**
     * When non-null, this takes precedence over rightIcon on restore.
     */
    private Drawable rightDrawable;
    private boolean removeErrorWhenClick = true;
    private View.OnClickListener innerClickListener;

    public TextViewWithError(Context context) {
        super(context);
        init(context);
    }

    public TextViewWithError(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewWithError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TextViewWithError(Context context,
                             AttributeSet attrs,
                             int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setRemoveErrorWhenClick(boolean removeErrorWhenClick) {
        this.removeErrorWhenClick = removeErrorWhenClick;
    }

    private void init(Context context) {
        // In the layout editor, the watcher, padding and click wrapper are all skipped.
        if (isInEditMode()) return;
        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setError(null);
            }
        });
        setCompoundDrawablePadding(
                (int) (4 * getContext().getResources().getDisplayMetrics().density));

        // The wrapper is installed on super once. The override below only stores the caller's
        // listener, so the wrapper is never replaced.
        super.setOnClickListener(view -> {
            if (TextViewWithError.this.innerClickListener != null) {
                TextViewWithError.this.innerClickListener.onClick(view);
            }
            if (removeErrorWhenClick) {
                setError(null);
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        innerClickListener = l;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // While an error is shown, the new drawables are still applied via super but are not
        // remembered, so clearing the error restores the earlier right drawable.
        if (error == null) rightIcon = right;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
                                                        Drawable top,
                                                        Drawable right,
                                                        Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (error == null) rightDrawable = right;
    }

    @Override
    public void setError(CharSequence error) {
        this.error = error;
        // An empty string counts as no error. In both branches the left, top and bottom drawables
        // are cleared.
        if (TextUtils.isEmpty(error)) {
            if (rightDrawable == null) {
                super.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        rightIcon,
                        0);
            } else {
                super.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        rightDrawable,
                        null);
            }
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(0,
                    0,
                    R.drawable.ic_error_red_24dp,
                    0);
        }
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        setError(error);
    }

    public void setErrorWithText(@Nullable CharSequence error) {
        // setText runs first, so the watcher's setError(null) happens before the error is set and
        // cannot undo it.
        setText(error);
        setError(error);
    }

    public void disableDrawables() {

        // rightIcon is left as is, so a later setError(null) can bring back an icon set by
        // resource id.
        rightDrawable = null;
        setCompoundDrawablePadding(0);
        setCompoundDrawables(null, null, null, null);
    }
}
