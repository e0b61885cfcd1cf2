/*
 * Null-tolerant EditText helpers. Writing null text yields an empty field, and reading from a null
 * field yields an empty string. Text that is read is trimmed.
 */
package com.telredor.android.utils.widgets;

import android.widget.EditText;

public class WidgetUtils {
    public static final String EMPTY="";
    public static void setOrEmpty(EditText field, String text){
        if(field!=null) {
            field.setText(text == null ? EMPTY : text);
        }
    }

    public static String getText(EditText field) {
        if (field == null) return EMPTY;
        return field.getText().toString().trim();
    }


}
