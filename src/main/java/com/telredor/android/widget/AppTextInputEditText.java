/*
 * Edit text that sends setError to an enclosing TextInputLayout, so the error shows below the
 * layout instead of as the field's own popup. It checks the direct parent, then, for a field
 * nested one level deeper, the grandparent.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class AppTextInputEditText extends TextInputEditText {

    public AppTextInputEditText(Context context) {
        super(context);
    }

    public AppTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(CharSequence error) {
        ViewParent parent = getParent();
        if (parent instanceof TextInputLayout) {
            setError(parent, error);
        }else if (parent instanceof ViewGroup){
            // Any other ViewGroup parent sends the call one level up. If the grandparent is not a
            // TextInputLayout, the overload does nothing and no error is shown.
            setError(parent.getParent(), error);
        }else {
            super.setError(error);
        }
    }

    private void setError(ViewParent parent, CharSequence error){
        if (parent instanceof TextInputLayout) {
            TextInputLayout textInputLayout = (TextInputLayout) parent;
            // Empty or null errors switch off the error state, which also removes the space
            // reserved for the error text.
            if (TextUtils.isEmpty(error))
                textInputLayout.setErrorEnabled(false);
            textInputLayout.setError(error);
        }

    }
}
