/*
 * Edit field with an error icon whose keyboard keeps an action on the enter key, by rewriting the
 * editor options after the base class has filled them.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class ETFixed extends EditTextWithError {

  public ETFixed(Context context) {
    super(context);
  }

  public ETFixed(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ETFixed(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    InputConnection ic = super.onCreateInputConnection(outAttrs);
    int variation = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
    // When the action bits overlap IME_ACTION_DONE, XOR with the masked bits clears the whole
    // action field before DONE is set on its own.
    if ((variation & EditorInfo.IME_ACTION_DONE) != 0){
      outAttrs.imeOptions ^= variation;
      outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
    }
    // Removing this flag lets the enter key show the action rather than a newline.
    if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
      outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
    }
    return ic;
  }

}
