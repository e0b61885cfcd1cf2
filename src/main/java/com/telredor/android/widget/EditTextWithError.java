/*
 * Edit field that shows errors as a red right-hand icon instead of the usual popup and clears them
 * as soon as the text changes. setError swaps the icon through the superclass, which skips the
 * override that records the normal right icon, so clearing an error restores that icon.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telredor.android.R;

public class EditTextWithError extends EditText {

  /**
   * Last right drawable set through the int overload; 0 means none.
   */
  private int rightIcon = 0;

  private boolean showingError = false;

  public EditTextWithError(Context context) {
    super(context);
    init(context);
  }

  public EditTextWithError(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public EditTextWithError(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public EditTextWithError(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {

    if (isInEditMode()) return;

    addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Any edit while an error is showing calls setError(null), which puts rightIcon back.
        if (showingError) setError(null);
      }
    });

    // 4dp converted to pixels, for example 8px at density 2.
    int dipPadding = (int) (4 * getContext().getResources().getDisplayMetrics().density);
    setCompoundDrawablePadding(dipPadding);
  }

  @Override
  public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
    super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    rightIcon = right;
  }

  @Override public void setError(CharSequence error) {
    showingError = !TextUtils.isEmpty(error);
    if (TextUtils.isEmpty(error)) {
      super.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
    } else {
      super.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_red_24dp, 0);
    }
  }

  /**
   * The given icon is ignored; the fixed error drawable is always used.
   */
  @Override public void setError(CharSequence error, Drawable icon) {
    setError(error);
  }
}
