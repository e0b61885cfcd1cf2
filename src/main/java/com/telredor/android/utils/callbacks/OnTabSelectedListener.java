/*
 * Declares a listener that is notified with the index of the selected tab.
 */
package com.telredor.android.utils.callbacks;

public interface OnTabSelectedListener {

	void onTabSelected(int position);
}
