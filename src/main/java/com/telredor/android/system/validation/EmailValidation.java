/*
 * Checks an email string against the platform email pattern. Empty input and malformed input each
 * get their own error message, and a static helper applies the same test without recording any
 * message.
 */
package com.telredor.android.system.validation;

import android.content.Context;
import android.util.Patterns;

import com.telredor.android.R;

public class EmailValidation extends TextValidation {

	protected EmailValidation(Context context) {
		super(context);
	}

	@Override
	public boolean isValid(){

		if (getValue() == null || getValue().length()==0) {
			setErrorMessage(R.string.error_email_empty);
			return false;
		}

		boolean valid = Patterns.EMAIL_ADDRESS.matcher(getValue()).matches();

		if (!valid) {
			setErrorMessage(R.string.error_email_incorrect);
		}

		return valid;
	}

	/**
	 * Same rule as isValid but with no stored state: null or empty gives false, and otherwise the
	 * pattern alone decides.
	 */
	public static boolean isValidEmail(String email){
		if (email == null || email.length()==0) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

}
