/*
 * Edit field that shows a red chevron on the right while it is empty and no icon once text is
 * entered, on top of the error-icon behaviour it inherits.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.telredor.android.R;

public class EditTextWithRedArrow extends EditTextWithError {

  public EditTextWithRedArrow(Context context) {
    super(context);
    init(context);
  }

  public EditTextWithRedArrow(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public EditTextWithRedArrow(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public EditTextWithRedArrow(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  /**
   * Separate from the superclass's private init, which has already run in the super constructor,
   * so both text watchers end up active.
   */
  private void init(Context context) {
    if (isInEditMode()) {
      return;
    }

    // This goes through the overridden setter, which records each icon choice as the right icon,
    // so a cleared error brings back the chevron only while the field is empty.
    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_red, 0);
    // Replaces all padding with 16dp on the right only, for example 48px at density 3.
    setPadding(0, 0, (int) (16f * getContext().getResources().getDisplayMetrics().density), 0);
    setHint(null);
    addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
          setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_red, 0);
        } else {
          setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
      }
    });
  }
}
