/*
 * Callback for a tapped or long-pressed Model, which may be null.
 */
package com.telredor.android.model;

import androidx.annotation.Nullable;

public interface OnModelChooseListener<T extends Model>
{
	void onModelChoose(@Nullable T model);
	void onModelLongClick(@Nullable T model);
}
