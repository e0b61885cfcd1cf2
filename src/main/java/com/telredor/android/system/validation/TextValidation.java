package com.telredor.android.system.validation;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * Checks one text value; set the value before calling isValid. Messages given as string
 * resources are resolved through the context.
 */
public abstract class TextValidation extends Validation {

	private final Context context;
	private String value;

	protected TextValidation(Context context) {
		this.context = context;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setErrorMessage(@StringRes int errorMessage) {
		setErrorMessage(context.getString(errorMessage));
	}
}
