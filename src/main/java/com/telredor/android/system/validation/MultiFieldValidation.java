/*
 * Validates several text fields in one pass, each mapped to its own text check; the map's
 * insertion order decides the order in which fields are checked and asked to take focus.
 */
package com.telredor.android.system.validation;

import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class MultiFieldValidation extends Validation {

	protected Map<TextView, Validation> map = new LinkedHashMap<>();

	@Override
	public boolean isValid() {
		boolean isValid = true;
		String errorMessage;

		// Every field is visited even after a failure, so each one gets its error shown or
		// cleared.
		for (TextView view : map.keySet()) {
			try {
				TextValidation textValidation = (TextValidation) map.get(view);

				textValidation.setValue(view.getText().toString());

				if (!textValidation.isValid()) {
					errorMessage = textValidation.getErrorMessage();
					isValid = false;
					view.requestFocus();
					view.setVisibility(View.VISIBLE);
					view.setError(errorMessage);
				} else {
					view.setError(null);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return isValid;
	}
}
