/*
 * Callback that BaseDialog.onClickOk runs after the positive button is pressed.
 */
package com.telredor.android.ui.fragment.dialogs;

public interface OnDialogOkClickListener {

    public void clickOk();
}
