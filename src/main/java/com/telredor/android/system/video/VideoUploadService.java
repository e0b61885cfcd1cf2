/*
 * Runs a profile video upload as a started service. The start intent carries the file path, the
 * upload goes through the app's data manager with this service as its callback, and progress is
 * published both to the shared coordinator and to a notification. Success or failure resets the
 * coordinator, changes the notification text and stops the service.
 */
package com.telredor.android.system.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;

public class VideoUploadService extends Service implements NetworkCallback<ResponseModel> {

	private static final int NOTIFICATION_ID = 118;

	private static final String EXTRA_VIDEO_FILE_PATH = ".path";

	private NotificationManager notificationManager;

	private NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

	// the coordinator is needed to get know the status of the upload process across all app
	private VideoUploadCoordinator videoUploadCoordinator;

	/**
	 * onStartCommand ignores intents without this path extra, so start the service with the intent
	 * built here.
	 */
	public static Intent getIntent(@NonNull String videoFilePath, @NonNull Context context) {
		Intent intent = new Intent(context, VideoUploadService.class);
		intent.putExtra(EXTRA_VIDEO_FILE_PATH, videoFilePath);
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// From Android O the service is put in the foreground with a minimal notification on the
		// app channel, under an ID separate from the upload notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			Notification notification =
					new Notification.Builder(this, getString(R.string.notification_channel_id))
							.build();

			// Notification ID cannot be 0.
			startForeground(102, notification);
		}

		videoUploadCoordinator = ZupaMartApp.getInstance().getVideoUploadCoordinator();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mBuilder.setChannelId(getString(R.string.notification_channel_id));

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_VIDEO_FILE_PATH)) {
			uploadVideo(intent.getStringExtra(EXTRA_VIDEO_FILE_PATH));
		}
		// START_NOT_STICKY means the system does not restart the service after killing it, so an
		// interrupted upload is not retried.
		return START_NOT_STICKY;
	}

	private void uploadVideo(@NonNull String videoFilePath) {
		ZupaMartApp.getInstance().dataManager().setProfileVideo(videoFilePath, this);
		// Setting progress to 1 makes isVideoUploadInProgress return true for the rest of the app.
		videoUploadCoordinator.setUploadProgress(1);

		// A zero maximum with indeterminate set to true shows a looping bar rather than a
		// percentage.
		mBuilder.setContentTitle(getString(R.string.upload_profile_video))
				.setContentText(getString(R.string.upload_in_progress))
				.setProgress(0, 0, true)
				.setSmallIcon(R.drawable.ic_notification_upload);
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	@Override
	public void onSuccess(ResponseModel responseBody) {
		videoUploadCoordinator.onUploadFinished(true);

		// A zero maximum and zero progress with indeterminate set to false removes the bar,
		// leaving only the result text under the same notification ID.
		mBuilder.setProgress(0, 0, false)
				.setContentText(getString(R.string.upload_completed));
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		stopSelf();
	}

	@Override
	public void onError(Throwable e) {
		videoUploadCoordinator.onUploadFinished(false);

		mBuilder.setProgress(0, 0, false)
				.setContentText(getString(R.string.error_during_upload_a_video));
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		stopSelf();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
