/*
 * Declares a listener that receives the non-null full info of a pressed user.
 */
package com.telredor.android.utils.callbacks;

import androidx.annotation.NonNull;

import com.telredor.android.model.UserFullInfo;

public interface UserPressedCallback {

	void onUserPressed(@NonNull UserFullInfo userFullInfo);
}
