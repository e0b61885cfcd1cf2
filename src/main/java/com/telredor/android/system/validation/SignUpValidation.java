/*
 * Builds the sign-up form checks: name, surname and phone need at least two characters, the email
 * must be well formed, and both password fields need at least six. The shorter constructor covers
 * only name and email.
 */
package com.telredor.android.system.validation;

import android.widget.EditText;

import androidx.annotation.NonNull;

public class SignUpValidation extends MultiFieldValidation {
	public SignUpValidation(@NonNull EditText nameText,
	                        @NonNull EditText surnameText,
	                        @NonNull EditText phoneText,
	                        @NonNull EditText emailText,
	                        @NonNull EditText passwordText,
	                        @NonNull EditText passwordRepeatText) {

		// Fields are checked in the order they are put here, because the base map keeps insertion
		// order.
		map.put(nameText, new MinTextLengthValidation(nameText.getContext(), 2));
		map.put(surnameText, new MinTextLengthValidation(surnameText.getContext(), 2));
		map.put(phoneText, new MinTextLengthValidation(surnameText.getContext(), 2));
		map.put(emailText, new EmailValidation(emailText.getContext()));
		map.put(passwordText, new MinTextLengthValidation(passwordText.getContext(), 6));
		map.put(passwordRepeatText, new MinTextLengthValidation(passwordText.getContext(), 6));
	}

	public SignUpValidation(EditText nameText, EditText emailText) {

		map.put(nameText, new MinTextLengthValidation(nameText.getContext(), 2));
		map.put(emailText, new EmailValidation(emailText.getContext()));
	}
}
