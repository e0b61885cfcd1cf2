/*
 * Declares a listener that is told an item's new checked state and its list position.
 */
package com.telredor.android.utils.callbacks;

public interface ItemCheckedCallback {

	void onItemStateChanged(boolean isChecked, int position);
}
