/*
 * Login form check: the email must be well formed and the password at least six characters, with
 * the email checked first.
 */
package com.telredor.android.system.validation;

import android.widget.EditText;

import androidx.annotation.NonNull;

public class LoginValidation extends MultiFieldValidation {

	public LoginValidation(@NonNull EditText emailText, @NonNull EditText passwordText) {
		map.put(emailText, new EmailValidation(emailText.getContext()));
		map.put(passwordText, new MinTextLengthValidation(passwordText.getContext(), 6));
	}
}
