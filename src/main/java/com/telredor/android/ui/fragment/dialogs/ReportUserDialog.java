/*
 * Asks for a free-text reason for reporting a user, shown in an edit field where other dialogs
 * show a message, and hands it out through getReportMessage. Pressing send reads the field. Text
 * that is not blank fires the OK listener, and blank or whitespace-only text fires the error
 * listener.
 */
package com.telredor.android.ui.fragment.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.telredor.android.R;
import com.telredor.android.utils.widgets.WidgetUtils;

public class ReportUserDialog extends BaseDialog {

    /**
     * Stays empty until send is pressed, and holds the text untrimmed, so callers see any leading
     * or trailing spaces.
     */
    String mReportMessage = "";
    private EditText mReportEt;

    @Override
    String getDialogTitle() {
        return getString(R.string.report_user);
    }

    @Override
    String getDialogMessage() {
        return null;
    }

    @Override
    protected String getNegativeBtnText() {
        return getString(R.string.cancel);
    }

    @Override
    protected String getPositiveBtnText() {
        return getString(R.string.send);
    }

    @Override
    protected void setupCustomView(AlertDialog.Builder builder) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_with_edittext, null);
        mReportEt = contentView.findViewById(R.id.dialog_et);
        mReportEt.setHint(getString(R.string.reason_for_report));
        // Setting both the line count and the maximum keeps the field at exactly four lines.
        mReportEt.setLines(4);
        mReportEt.setMaxLines(4);

        builder.setView(contentView);
    }

    @Override
    public void onClickOk() {
        mReportMessage = WidgetUtils.getText(mReportEt);

        // trim() is used only to decide validity: "  " counts as empty and goes to onError.
        if (!TextUtils.isEmpty(mReportMessage.trim())) {
            super.onClickOk();
        } else {
            onError();
        }
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mReportEt = null; // to avoid leaks;
        super.onDismiss(dialog);
    }

    public String getReportMessage() {
        return mReportMessage;
    }
}
