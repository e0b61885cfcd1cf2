/*
 * Keeps upload progress in private shared preferences, where -1 means no upload and any value from
 * 0 up means one is running. Finishing resets the value and then notifies subscribers in the order
 * they subscribed.
 */
package com.telredor.android.system.video;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class VideoUploadCoordinatorIMpl implements VideoUploadCoordinator {

	private static final String TAG = "VideoUploadCoordinatorI";

	private static final String EXTRA_UPLOAD_PROGRESS = ".progress";

	private SharedPreferences prefs;

	private List<VideoUploadedCallback> callbacks = new ArrayList<>(4);

	private static boolean processStarted;


	public VideoUploadCoordinatorIMpl(Context context) {
		// Stored in preferences, so the progress outlives this object; an upload cannot outlive
		// its process, so any progress left by an earlier process is cleared once per process.
		prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// The class lock and static flag make the reset happen only once per process, so a later
		// instance cannot wipe the progress of an upload that is still running.
		synchronized (VideoUploadCoordinatorIMpl.class) {
			if (!processStarted) {
				processStarted = true;
				prefs.edit().putInt(EXTRA_UPLOAD_PROGRESS, -1).apply();
			}
		}
	}

	@Override
	public boolean isVideoUploadInProgress() {
		return getUploadProgress() >= 0;
	}

	@Override
	public int getUploadProgress() {
		return prefs.getInt(EXTRA_UPLOAD_PROGRESS, -1);
	}

	@Override
	public void setUploadProgress(int progress) {
		prefs.edit().putInt(EXTRA_UPLOAD_PROGRESS, progress).apply();
	}

	@Override
	public void onUploadFinished(boolean isSuccessfull) {
		prefs.edit().putInt(EXTRA_UPLOAD_PROGRESS, -1).apply();

		// Progress is reset before the callbacks run, so a callback that asks
		// isVideoUploadInProgress already sees false.
		for (int i = 0, size = callbacks.size(); i < size; i++) {
			callbacks.get(i).onVideoUploaded(isSuccessfull);
		}
	}

	@Override
	public void subscribeToUpdates(@NonNull VideoUploadedCallback callback) {
		// Duplicates are kept, so subscribing the same callback twice delivers each result twice.
		callbacks.add(callback);
	}

	@Override
	public void unSubscribeFromUpdates(@NonNull VideoUploadedCallback callback) {
		callbacks.remove(callback);
	}
}
