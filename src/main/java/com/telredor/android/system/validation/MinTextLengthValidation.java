/*
 * Rejects text shorter than a set length, with separate messages for empty and for too-short
 * input.
 */
package com.telredor.android.system.validation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telredor.android.R;

public class MinTextLengthValidation extends TextValidation {

	private final int minLength;

	public MinTextLengthValidation(@NonNull Context context, int minTextLength) {
		super(context);
		this.minLength = minTextLength;
	}

	@Override
	public boolean isValid() {
		if (getValue() == null || getValue().length()==0) {
			setErrorMessage(R.string.error_field_required);
			return false;
		} else if (getValue().length() < minLength) {
			setErrorMessage(R.string.error_invalid_field_short);
			return false;
		}
		return true;
	}
}
