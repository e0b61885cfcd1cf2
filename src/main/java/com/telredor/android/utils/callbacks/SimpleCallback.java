/*
 * Declares a single-method result listener whose typed value may be null.
 */
package com.telredor.android.utils.callbacks;

import androidx.annotation.Nullable;

public interface SimpleCallback<T> {

	void result(@Nullable T param);
}
