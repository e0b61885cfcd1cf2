/*
 * Declares loading and error display: messages come as string resource ids or non-null strings,
 * and hideLoadingAndRefresh ends loading.
 */
package com.telredor.android.utils.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public interface ProgressView {

	void showLoading();

	void hideLoadingAndRefresh();

	void showErrorMessage(@StringRes int messageId);

	void showErrorMessage(@NonNull String str);

	void showLoading(@StringRes int messageId);

	void showLoading(@NonNull String messageStr);
}
