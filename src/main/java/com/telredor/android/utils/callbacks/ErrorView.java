/*
 * Declares a view that reports an error given as an Android string resource id.
 */
package com.telredor.android.utils.callbacks;

import androidx.annotation.StringRes;

public interface ErrorView {

	void showError(@StringRes int stringResourceId);
}
