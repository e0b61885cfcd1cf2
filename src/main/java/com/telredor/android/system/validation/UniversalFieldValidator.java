package com.telredor.android.system.validation;

import android.app.Service;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks only that registered fields are not blank, in the order they were added.
 */
public class UniversalFieldValidator {


	/**
	 * Milliseconds before a TextView with an error is clicked, when clickOnTextViewIfError is set.
	 */
	public static final int DELAY = 800;
	private Map<TextView, String> map = new LinkedHashMap<>();
	/**
	 * Keyed by view.hashCode() rather than by the view itself.
	 */
	private SparseBooleanArray disabledMap = new SparseBooleanArray();
	private boolean showKeyboardOnErrorInEditText = false;
	private boolean clickOnTextViewIfError = false;

	public UniversalFieldValidator() {
	}

	public UniversalFieldValidator(boolean showKeyboardOnErrorInEditText) {
		this.showKeyboardOnErrorInEditText = showKeyboardOnErrorInEditText;
	}

	public UniversalFieldValidator(boolean showKeyboardOnErrorInEditText, boolean clickOnTextViewIfError) {
		this.showKeyboardOnErrorInEditText = showKeyboardOnErrorInEditText;
		this.clickOnTextViewIfError = clickOnTextViewIfError;
	}


	/**
	 * add required field for validation
	 *
	 * @param view        {@link TextView}
	 * @param errorString a message to show when error occurs
	 */
	public void addRequiredField(@NonNull TextView view, @StringRes int errorString) {
		// The message is resolved once here, using the view's context.
		map.put(view, view.getContext().getString(errorString));
	}


	/**
	 * add required field for validation
	 *
	 * @param view        {@link TextView}
	 * @param errorString a message to show when error occurs
	 */
	public void addRequiredField(@NonNull TextView view, String errorString) {
		map.put(view, errorString);
	}


	/**
	 * This method runs through fields and checks if they are empty or not. Fields set with {@link #disableTemporary(TextView)}
	 * are considered filled and don't change the error count. Empty fields display as error while others are removed from error
	 * view.
	 *
	 * @return return number of empty fields. -> to check that validation passed validate() == 0 .
	 *
	 */
	public int validate() {
		int errorCount = 0;

		for (TextView view : map.keySet()) {
			// Disabled fields also lose any error left from an earlier run.
			if (disabledMap.get(view.hashCode(), false)) {
				view.setError(null);
				continue;
			}

			if (isEmpty(view)) {
				errorCount++;
				// A single space marks the field as failing without a readable message.
				view.setError(" ");
			} else {
				view.setError(null);
			}
		}

		return errorCount;
	}

	/**
	 * This method validates the form, finds the first empty field and focuses it.
	 *
	 * @return return <b>error message</b> of the <b>first empty field</b>  if only one field is empty, or {@link String} <b>"Fill
	 *         selected fields to continue"</b> if more then one field is empty. Null is return if all fields are filled!
	 */
	@Nullable
	public String getFirstError() {
		if (map.isEmpty()) {
			return null;
		}

		int errorCount = validate();

		if (errorCount == 0) {
			return null;
		}

		// Several empty fields: focus the first one in insertion order and return a generic
		// message.
		if (errorCount > 1) {
			for (TextView view : map.keySet()) {
				if (isEmpty(view)) {
					focusView(view);
					break;
				}
			}
			return "Fill selected fields to continue";
		}

		// Exactly one empty field: its own registered message is returned.
		if (errorCount == 1) {
			for (TextView view : map.keySet()) {
				if (isEmpty(view)) {
					focusView(view);
					return map.get(view);
				}
			}
		}


		return null;
	}



	/**
	 * Disable field for validation temporary using this method. Field is considered as full no matter what it actually contains. This
	 * feature will exclude field for validation. {@link #validate()}
	 *
	 * @param view {@link TextView}
	 */
	public void disableTemporary(@NonNull TextView view){
		disabledMap.put(view.hashCode(), true);
	}


	/**
	 * Enable field for validation again using this method. Validation started to validating field again.
	 *
	 * @param view {@link TextView}
	 */
	public void enableValidationAgain(@NonNull TextView view){
		disabledMap.delete(view.hashCode());
	}


	/**
	 * Check is TextView empty. Cases: 1) text is null or empty string; 2) contains 'space's only.
	 * @param view {@link TextView}
	 * @return True if empty
	 */
	public boolean isEmpty(@NonNull TextView view) {
		// Disabled views are never empty, so getFirstError skips them just as validate does.
		if (isDisabled(view)) {
			return false;
		}
		// Whitespace-only text counts as empty; "   " trims to "".
		return TextUtils.isEmpty(view.getText().toString()) || TextUtils.isEmpty(view.getText().toString().trim());
	}


	/**
	 * Check is TextView disabled for validation. Disabled fields are considered full.
	 * @param view {@link TextView}
	 * @return True if disabled
	 */
	public boolean isDisabled(@NonNull TextView view){
		return disabledMap.get(view.hashCode(), false);
	}

	private void focusView(@NonNull TextView view) {


		// An EditText gets focus and, if enabled, the keyboard; other TextViews are clicked after
		// DELAY only if enabled.
		if (view instanceof EditText) {
			view.requestFocus();
			view.requestFocusFromTouch();
			showSoftInput(view);
		} else if (clickOnTextViewIfError) {
			view.postDelayed(view::performClick, DELAY);
		}
	}

	private void showSoftInput(@NonNull TextView view) {
		if (!showKeyboardOnErrorInEditText){
			return;
		}

		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Service.INPUT_METHOD_SERVICE);

		imm.showSoftInput(view, 2);
	}
}
