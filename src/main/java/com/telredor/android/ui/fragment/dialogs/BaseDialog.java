/*
 * Assembles an alert dialog from hooks that subclasses override: the title and message (a null
 * value omits either), the button labels and an optional custom view. onCreateDialog first lets a
 * subclass restore its state and then builds the dialog. Both buttons report to onClick, which
 * runs the OK path only for the positive button and dismisses for every button. The OK, error and
 * dismiss listeners are held in plain fields, so an instance that the framework recreates has none
 * of them set.
 */
package com.telredor.android.ui.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private OnDialogOkClickListener mOkClickListener;
    private OnDialogErrorListener mErrorListener;
    private OnDialogDismissListener mDismissListener;

    abstract String getDialogTitle();

    abstract String getDialogMessage();

    protected String getNegativeBtnText() {
        return null;
    }

    protected String getPositiveBtnText() {
        return "Ok";
    }

    protected void setupFromSavedState(Bundle savedInstanceState) {

    }

    protected void setupCustomView(AlertDialog.Builder builder) {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This runs before any getter, so a subclass can fill the fields that those getters read.
        setupFromSavedState(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Each getter is called twice, once for the null check and once for the value.
        if (getDialogTitle() != null) {
            builder.setTitle(getDialogTitle());
        }

        if (getDialogMessage() != null) {
            builder.setMessage(getDialogMessage());
        }

        builder.setPositiveButton(getPositiveBtnText(), this);

        // When getNegativeBtnText returns null, the dialog has only the positive button.
        if (getNegativeBtnText() != null) {
            builder.setNegativeButton(getNegativeBtnText(), this);
        }

        setupCustomView(builder);

        return builder.create();
    }

    public void setOkClickListener(OnDialogOkClickListener listener) {
        this.mOkClickListener = listener;
    }

    public void setErrorListener(OnDialogErrorListener listener) {
        this.mErrorListener = listener;
    }

    public void setDismissListener(OnDialogDismissListener listener) {
        this.mDismissListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onClickOk();
        }
        dismiss();
    }

    protected void onClickOk() {
        if (mOkClickListener == null) {
            return;
        }
        mOkClickListener.clickOk();
    }

    /**
     * This class never calls it; subclasses call it to report rejected input.
     */
    protected void onError() {
        if (mErrorListener == null) {
            return;
        }
        mErrorListener.onError();
    }

    public void show(FragmentManager fm) {
        // The tag is the name of the concrete class.
        super.show(fm, this.getClass().getName());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener == null) {
            return;
        }
        mDismissListener.onDialogDismissed();
    }
}
