/*
 * Text field that pins the cursor to the end of its text and, by returning true from onKeyPreIme,
 * marks every key event handled before the input method receives it.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextKeyboard extends AppCompatEditText {

  public EditTextKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onSelectionChanged(int selStart, int selEnd) {
    setSelection(getText().length());
  }

  @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    return true;
  }

}
