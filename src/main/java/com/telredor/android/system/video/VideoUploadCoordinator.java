/*
 * Shares video upload state across the app: the current progress, whether an upload is running,
 * and listeners that are told when it ends.
 */
package com.telredor.android.system.video;

import androidx.annotation.NonNull;

public interface VideoUploadCoordinator {

	boolean isVideoUploadInProgress();

	int getUploadProgress();

	void setUploadProgress(int progress);

	void onUploadFinished(boolean isSuccessfull);

	void subscribeToUpdates(@NonNull VideoUploadedCallback callback);

	void unSubscribeFromUpdates(@NonNull VideoUploadedCallback callback);

}
