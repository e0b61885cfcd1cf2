/*
 * Declares an action that takes no argument and returns nothing, run through accept.
 */
package com.telredor.android.utils.callbacks;

public interface Function {

	void accept();
}
