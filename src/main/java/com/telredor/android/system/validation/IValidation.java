/*
 * Single yes-or-no contract shared by the field and form checks here.
 */
package com.telredor.android.system.validation;

public interface IValidation {

	boolean isValid();
}
