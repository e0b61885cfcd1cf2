// Stand-in for ExoMedia 3 (com.devbrackets.android.exomedia), written from this app's calls.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Plays a video through the platform's VideoView (MediaPlayer), which it holds centred inside.
 */
public class EMVideoView extends FrameLayout {

    private final VideoView videoView;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;

    public EMVideoView(Context context) {
        this(context, null);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub always plays through the platform VideoView and MediaPlayer. ExoMedia plays
        // through ExoPlayer where the device supports it and keeps the native player as a
        // fallback.
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        // The listeners are read when the player reports, so they may change after setVideoURI.
        videoView.setOnPreparedListener(mediaPlayer -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
        videoView.setOnErrorListener((mediaPlayer, what, extra) ->
                onErrorListener != null && onErrorListener.onError());
    }

    public void setOnPreparedListener(@Nullable OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(@Nullable OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }
}
