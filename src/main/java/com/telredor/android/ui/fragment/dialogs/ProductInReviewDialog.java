package com.telredor.android.ui.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.telredor.android.R;

/**
 * Informational dialog with a single OK button and no negative button.
 */
public class ProductInReviewDialog extends BaseDialog {


    @Override
    String getDialogTitle() {
        return getString(R.string.dialog_product_in_review_title);
    }

    @Override
    String getDialogMessage() {
        return getString(R.string.dialog_product_in_review_message);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Turns off closing by back press through the fragment's cancelable flag, and by touching
        // outside on the dialog built by the base class.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected String getPositiveBtnText() {
        return "OK";
    }
}
