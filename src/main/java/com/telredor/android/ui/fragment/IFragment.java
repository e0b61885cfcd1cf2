/*
 * Declares one back-press hook that answers with a boolean.
 */
package com.telredor.android.ui.fragment;

public interface IFragment {
	public boolean onBackPressed();
}
