/*
 * Drives an inline video player inside a given view tree. It first shows a preview image and play
 * button, and a click on the container or the play button swaps the preview for the player and
 * starts playback. The video address and host activity come from a VideoCallBack given through
 * init, which must be set before a click or nothing plays. Once playback is set up, a fullscreen
 * button appears, and a playback error shows a toast and stops the video.
 */
package com.telredor.android.utils;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.telredor.android.R;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.ui.AppUISwitcher;

public class VideoPlayerFunctionality implements View.OnClickListener,
        OnErrorListener {


    private final ImageView imageVideoPreview;
    private final ViewGroup videoContainer;
    private final EMVideoView videoView;
    private final ImageButton btnPlayFullscreen;
    private final ImageView videoPlayBtn;
    private VideoCallBack videoCallback;


    /**
     * Expects the parent to hold all five views under these ids, and registers this object as the
     * video view's error listener.
     */
    public VideoPlayerFunctionality(View parent) {
        imageVideoPreview = parent.findViewById(R.id.video_image);
        videoContainer = parent.findViewById(R.id.video_container);
        videoView = parent.findViewById(R.id.video_view);
        videoView.setOnErrorListener(this);
        btnPlayFullscreen = parent.findViewById(R.id.btnFullScreen);
        videoPlayBtn = parent.findViewById(R.id.btnPlayVideo);

        videoContainer.setOnClickListener(this);
        videoPlayBtn.setOnClickListener(this);
    }

    public void showVideoPreview(String videoPreview) {
        videoContainer.setVisibility(View.VISIBLE);
        imageVideoPreview.setVisibility(View.VISIBLE);
        videoPlayBtn.setVisibility(View.VISIBLE);

        ImageLoaderFactory.displayImage(videoPreview, imageVideoPreview);
    }

    public void hideVideoViews() {
        imageVideoPreview.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);
        videoPlayBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        doPlayVideo();
    }

    public void init(VideoCallBack videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void pauseVideo() {
        if (videoView == null) {
            return;
        }
        // Acts only while the view reports it is playing, so otherwise the call does nothing.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void stopVideo() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    /**
     * Returns quietly when no callback is set or its URL is empty, which leaves the preview in
     * place.
     */
    private void doPlayVideo() {
        if (videoCallback == null) {
            return;
        }
        String videoUrl = videoCallback.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoPlayBtn.setVisibility(View.GONE);
        btnPlayFullscreen.setVisibility(View.VISIBLE);

        // The fullscreen click reads the URL from the callback again at click time instead of
        // reusing the one just loaded. It skips the launch if either the activity or the URL is
        // missing.
        btnPlayFullscreen.setOnClickListener(v -> {
            if (videoCallback == null) {
                return;
            }
            Activity context = videoCallback.getContextActivity();
            if (context == null) {
                return;
            }
            String url = videoCallback.getVideoUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            AppUISwitcher.launchVideoFullscreen(context, url);
        });

        // A disabled container no longer runs its click listener, so this setup is not repeated
        // while the video is showing.
        videoContainer.setEnabled(false);
        imageVideoPreview.setVisibility(View.GONE);
        // The listener removes itself on the first prepared event, so playback is started only
        // once for this load.
        videoView.setOnPreparedListener(() -> {
            videoView.setOnPreparedListener(null);
            videoView.start();
        });
        videoContainer.setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onError() {
        if (videoCallback != null && videoCallback.getContextActivity() != null) {
            Toast.makeText(videoCallback.getContextActivity(), R.string.error_play_video, Toast.LENGTH_LONG).show();
        }
        stopVideo();
        // Returning true tells the player that the error has been handled here.
        return true;
    }

    public interface VideoCallBack {
        String getVideoUrl();

        Activity getContextActivity();
    }
}
