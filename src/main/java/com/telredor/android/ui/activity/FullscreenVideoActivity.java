/*
 * Plays one video, given by a URL in the launching intent, full screen on a black window with no
 * title. Callers build the intent with getIntent. onCreate reads the URL and hands it to the
 * ExoMedia view. Playback starts only when the view reports it is prepared. Pausing the activity
 * pauses the video, and the close button finishes the screen.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsActivity;

public class FullscreenVideoActivity extends AbsActivity implements OnPreparedListener {

    /**
     * Extra key shared by getIntent and onCreate. Both must use the same value.
     */
    private static final String EXTRA_VIDEO_URL = ".url";

    public static Intent getIntent(@NonNull String videoUrl, @NonNull Context context) {
        Intent intent = new Intent(context, FullscreenVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        return intent;
    }

    private EMVideoView videoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_video);
        String videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        videoView = findViewById(R.id.video_view);
        loadAndPlay(videoUrl);
        findViewById(R.id.btnClose).setOnClickListener(view -> FullscreenVideoActivity.this.finish());
    }

    private void loadAndPlay(@NonNull String videoUrl) {
        // The prepared listener is registered before the URI is set, so the prepared callback is
        // not missed once loading begins.
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPrepared is the only place start is called, so nothing in this class restarts playback
        // after this pause.
        videoView.pause();
    }

    @Override
    public void onPrepared() {
        videoView.start();
    }
}
