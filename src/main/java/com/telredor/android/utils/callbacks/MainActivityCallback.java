/*
 * Declares one request: open a chat with the user whose full info is given.
 */
package com.telredor.android.utils.callbacks;

import com.telredor.android.model.UserFullInfo;

public interface MainActivityCallback {

	void showChatWithUser(UserFullInfo itemOwner);
}
