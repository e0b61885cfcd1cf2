/*
 * Shows a form with current, new and confirm password fields and hands the current and new
 * passwords to a caller's callback. onViewCreated wires both buttons to onClick. Cancel dismisses
 * the dialog. Change runs TwoPasswordValidation over the new and confirm fields, and only when
 * that passes and a callback was set does it emit a Pair of (current, new) and dismiss.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.system.validation.TwoPasswordValidation;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsDialogFragment;

public class ChangePasswordFragment extends AbsDialogFragment implements View.OnClickListener {
    private EditText currentPasswordText;
    private EditText passwordText;
    private EditText confirmPasswordText;
    private Button changePasswordButton;

    /**
     * Set by setOnResultListener; while it is null the change button does nothing and the dialog
     * stays open.
     */
    private AppDialogMaster.DialogResultCallback<Pair<String,String>> mResultsCallback;

    public ChangePasswordFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentPasswordText = view.findViewById(R.id.currentPasswordText);
        passwordText = view.findViewById(R.id.passwordText);
        confirmPasswordText = view.findViewById(R.id.confirmPasswordText);
        changePasswordButton = view.findViewById(R.id.changePasswordButton);
        changePasswordButton.setOnClickListener(this);
        view.findViewById(R.id.action_cancel) .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_cancel:
                dismiss();
                break;
            case R.id.changePasswordButton:
                // Only the new and confirm fields are validated; the current password is passed on
                // as typed, for example Pair("old", "new1").
                boolean isTwoPasswordsValid = new TwoPasswordValidation(passwordText, confirmPasswordText).isValid();
                if (isTwoPasswordsValid && mResultsCallback != null) {
                    Pair<String, String> passwordPair =
                            new Pair<>(currentPasswordText.getText().toString(),
                                       passwordText.getText().toString());
                    mResultsCallback.onResult(passwordPair);
                    dismiss();
                }
                break;
        }
    }

    public void setOnResultListener(AppDialogMaster.DialogResultCallback<Pair<String,String>> callback) {
        mResultsCallback = callback;
    }
}
