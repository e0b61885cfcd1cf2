/*
 * Callback that BaseDialog.onDismiss runs after the dialog closes.
 */
package com.telredor.android.ui.fragment.dialogs;

public interface OnDialogDismissListener {

    public void onDialogDismissed();
}
