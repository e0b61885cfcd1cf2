/*
 * Base for fragments shown as dialogs, built on AbsFragment. A title set through setDialogTitle is
 * copied into the layout's dialog_title view, the window's own title is turned off, and onStart
 * makes the dialog full width and content height. Dismissal is forwarded to an optional listener,
 * and navigating onward dismisses this dialog before delegating to the parent.
 */
package com.telredor.android.ui.abs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telredor.android.R;

public class AbsDialogFragment extends AbsFragment {
    private CharSequence title;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The parent handles dismissal first; a listener is called only when one was set.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applied only when the layout has a dialog_title view and the title is not empty;
        // setDialogTitle must be called before the view is created, because a later call does not
        // update the view.
        final TextView dialogTitle = view.findViewById(R.id.dialog_title);
        CharSequence title = getDialogTitle();
        if(dialogTitle != null && !TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        }

    }

    public CharSequence getDialogTitle(){
        return title;
    }

    public void setDialogTitle(CharSequence title) {
        this.title = title;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to happen before the window's content is set, which is why it is done
        // here, right after creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // disable default title
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Run on every start; the width fills the screen whatever the theme sets, and the
            // height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void showFragment(AbsFragment newFragment, View... sharedViews) {
        // The dialog is dismissed first, and only the fragment is passed on, so any shared views
        // are dropped.
        dismiss();
        super.showFragment(newFragment);
    }

    @Override
    protected final CharSequence getFragmentTitle() {
        return "";
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }
}
