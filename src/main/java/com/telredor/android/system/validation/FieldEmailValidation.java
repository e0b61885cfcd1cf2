/*
 * Binds an email check to one input field: each isValid call copies the field's current text into
 * the check, and on failure shows the message on the field and moves focus there.
 */
package com.telredor.android.system.validation;

import android.widget.EditText;

public class FieldEmailValidation implements IValidation {

	private final EmailValidation emailValidation;
	private EditText editTextEmail;

	public FieldEmailValidation(EditText editTextEmail) {
		this.editTextEmail = editTextEmail;
		emailValidation = new EmailValidation(editTextEmail.getContext());
	}

	@Override
	public boolean isValid() {
		emailValidation.setValue(editTextEmail.getText().toString());

		if (emailValidation.isValid()) {
			return true;
		}

		editTextEmail.setError(emailValidation.getErrorMessage());
		editTextEmail.requestFocus();

		return false;
	}
}
