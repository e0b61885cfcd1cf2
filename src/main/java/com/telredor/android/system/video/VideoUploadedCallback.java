/*
 * Listener called when an upload ends, with whether it succeeded.
 */
package com.telredor.android.system.video;

public interface VideoUploadedCallback {

	void onVideoUploaded(boolean isSuccess);

}
