/*
 * Base for the checks here; it holds the last error message a subclass recorded, which stays null
 * until one is set.
 */
package com.telredor.android.system.validation;

public abstract class Validation implements IValidation {

	private String errorMessage;

	protected Validation() {

	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
