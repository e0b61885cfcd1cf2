/*
 * Checks a password and its repeat: both must meet the six-character minimum, and only then are
 * they compared, with a mismatch marked on both fields.
 */
package com.telredor.android.system.validation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.telredor.android.R;

public class TwoPasswordValidation extends MultiFieldValidation {

	private final EditText passwordText;
	private final EditText passwordRepeatText;
	@NonNull
	private final Context mContext;

	public TwoPasswordValidation(@NonNull EditText passwordText, @NonNull EditText passwordRepeatText) {
		mContext = passwordText.getContext();
		this.passwordText = passwordText;
		this.passwordRepeatText = passwordRepeatText;
		map.put(passwordText, new MinTextLengthValidation(mContext, 6));
		map.put(passwordRepeatText, new MinTextLengthValidation(mContext, 6));
	}

	@Override
	public boolean isValid() {
		boolean isValid = super.isValid();

		if (isValid) {
			// For example, "secret1" and "secret2" both pass the length check but differ, so both
			// fields get the mismatch message and focus moves to the repeat field.
			if (!TextUtils.equals(passwordText.getText().toString(), passwordRepeatText.getText().toString())) {
				String errorMessage = mContext.getString(R.string.error_password_dontmatch);
				passwordRepeatText.requestFocus();
				isValid = false;
				passwordRepeatText.setError(errorMessage);
				passwordText.setError(errorMessage);
			} else {
				// Matching input clears the errors on both fields, including any mismatch left by
				// an earlier call.
				passwordRepeatText.setError(null);
				passwordText.setError(null);
			}
		}

		return isValid;
	}
}
