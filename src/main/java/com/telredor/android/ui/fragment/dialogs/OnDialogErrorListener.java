/*
 * Callback that BaseDialog.onError runs, as ReportUserDialog does for blank input.
 */
package com.telredor.android.ui.fragment.dialogs;

public interface OnDialogErrorListener {

    public void onError();
}
