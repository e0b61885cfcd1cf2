/*
 * Composes a stream post: message text plus at most one attachment, either an image or a video.
 * For an image, the capture result is handed to the host activity's ImageCropCallback, and the
 * host returns the cropped URI through onImageCropped, which stores it and shows a preview. For a
 * video, onVideoCaptured rejects files of VIDEO_SIZE_MB or more and otherwise stores the path and
 * shows a play preview. Done sends the image if one is set, else the video, else text alone, and a
 * successful post clears the form and finishes the host activity.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.AddToStreamResponse;
import com.telredor.android.model.StreamPost;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.system.KeyboardVisibilityEvent;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.widget.EditTextWithError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddToStreamFragment extends AbsFragment implements View.OnClickListener {

    /**
     * The limit is in megabytes and is compared with bytes: 20 * 1024 * 1024 = 20,971,520, and a
     * file of exactly that size is already rejected.
     */
    public static final int VIDEO_SIZE_MB = 20;
    private EditTextWithError etMessage;
    private ImageView imageVideoPreview;
    private View focusThief;
    private TextView btnAddImageOrVideo;
    private ImageView streamView;
    private Button btnDeleteView;
    /**
     * Labels for the chooser dialog; index 0 captures an image and any other index captures a
     * video.
     */
    private List<String> modes;
    /**
     * Set only by onImageCropped, and cleared by cleanFields and clearImageOrVideo.
     */
    private Uri contentImageUri;
    private ImageCropCallback callback;
    private EMVideoView videoView;
    private ImageButton btnPlayFullscreen;
    private ImageView videoPlayBtn;
    /**
     * Set only when a captured video passes the size check; a rejected video leaves the previous
     * value in place.
     */
    private String videoPath;
    private Button btnDone;
    private String text;
    private ViewGroup videoContainer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ImageCropCallback, otherwise this cast throws
        // ClassCastException.
        callback = (ImageCropCallback) activity;
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_to_stream, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etMessage = view.findViewById(R.id.stream_text);
        focusThief = view.findViewById(R.id.focus_thief);
        btnAddImageOrVideo = view.findViewById(R.id.btnAddImageOrVideo);
        streamView = view.findViewById(R.id.stream_view);
        btnDeleteView = view.findViewById(R.id.btnDeleteView);
        videoContainer = view.findViewById(R.id.video_container);
        imageVideoPreview = getView().findViewById(R.id.video_image);
        videoView = view.findViewById(R.id.video_view);
        btnPlayFullscreen = view.findViewById(R.id.btnFullScreen);
        videoPlayBtn = getView().findViewById(R.id.btnPlayVideo);
        btnDone = view.findViewById(R.id.btnDone);

        btnDone.setOnClickListener(view1 -> {
            // Connectivity is checked here so the keyboard is not hidden while offline, and
            // addStreamPost checks it again.
            if (ZupaMartApp.getInstance().isConnected()) {
                hideKeyboard();
                text = etMessage.getText().toString();

                // An image takes precedence over a video. With an attachment the text may be
                // empty, because only a text-only post goes through checkFields.
                if (contentImageUri != null) {
                    addStreamPost(null, contentImageUri, text);

                } else if (videoPath != null) {
                    addStreamPost(videoPath, null, text);

                } else if (checkFields()) {
                    addStreamPost(null, null, text);
                }
            } else {
                showToast(R.string.no_connection);
            }
        });

        btnAddImageOrVideo.setOnClickListener(this);
        btnDeleteView.setOnClickListener(this);
        videoPlayBtn.setOnClickListener(this);

        setItemsList();
        // When the keyboard closes, focus moves from the message field to focusThief so the field
        // no longer holds the cursor.
        KeyboardVisibilityEvent.setEventListener(getActivity(), isOpen -> {

            if (!isOpen) {
                etMessage.clearFocus();
                etMessage.post(() -> AppViewUtils.removeFocusFromEditText(etMessage));
                focusThief.requestFocus();
                focusThief.requestFocusFromTouch();
            }
        });

        // Posted so it runs after the view is attached, leaving the message field unfocused when
        // the screen opens.
        etMessage.post(() ->{
            etMessage.clearFocus();
            AppViewUtils.removeFocusFromEditText(etMessage);
            focusThief.requestFocus();
            focusThief.requestFocusFromTouch();
        });

    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getResources().getString(R.string.add_to_stream);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnAddImageOrVideo:
                showChooseDialog();
                break;
            case R.id.btnDeleteView:
                clearImageOrVideo();
                break;
            case R.id.btnPlayVideo:
                playVideo();
                break;
        }
    }

    /**
     * Reads the text field captured by the Done handler, so it must run after that assignment.
     * Null, empty and whitespace-only text all fail: for example, "  " trims to "", which sets the
     * error and returns false.
     */
    private boolean checkFields() {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            etMessage.setError("Error");
            showToast(getResources().getString(R.string.text_error_message));
            return false;
        }

        return true;
    }


    @Override
    protected void onImageCaptured(Uri imageUri, String path) {
        super.onImageCaptured(imageUri, path);
        if (callback != null) {
            callback.cropImage(imageUri);
        }
    }


    @Override
    protected void onVideoCaptured(String videoPath, String thumbnail) {
        super.onVideoCaptured(videoPath, thumbnail);
        if (videoPath != null) {
            File file = new File(videoPath);
            long sizeInBytes = file.length();
            // 20 * 1024 * 1024 fits in an int and is widened for the long comparison. A 25 MB file
            // shows the size toast and returns, so the attachment state stays unchanged.
            if(sizeInBytes >= VIDEO_SIZE_MB * 1024 * 1024){
                showToast(getString(R.string.fmt_video_size_too_big, VIDEO_SIZE_MB));
                return;
            }
            this.videoPath = videoPath;
            btnAddImageOrVideo.setVisibility(View.GONE);
            btnDeleteView.setVisibility(View.VISIBLE);
            setVideoViews();
        } 
    }


    /**
     * Called by the host with the crop result; a null result keeps whatever attachment and views
     * were already shown.
     */
    public void onImageCropped(Uri resultUri) {
        if (resultUri != null) {
            contentImageUri = resultUri;
            ImageLoaderFactory.displayImage(resultUri, streamView);
            btnAddImageOrVideo.setVisibility(View.GONE);
            btnDeleteView.setVisibility(View.VISIBLE);
            streamView.setVisibility(View.VISIBLE);
        }

    }

    private void addStreamPost(String videoPath, Uri uri, String text) {

        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        showProgress();
        // The response can arrive after the fragment has left its activity, so both callbacks
        // return early in that case.
        dataManager().addStreamPost(videoPath, uri, text, new NetworkCallback<AddToStreamResponse>() {
            @Override
            public void onSuccess(AddToStreamResponse stream) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                hideProgress();
                // An unsuccessful response only hides progress, leaving the fields and the
                // attachment as they were for another try.
                if (stream.isSuccess()) {
                    cleanFields();
                    showToast(getResources().getString(R.string.stream_item_added));
                    showStreamDetail(stream.stream_id);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                hideProgress();
                showToast("Error");
                // On error the form is reset before closing. If dismiss throws, the host
                // activity's back handling is used to leave the screen instead.
                cleanFields();

                try {
                    dismiss();
                } catch (Throwable t) {
                    getActivity().onBackPressed();
                }

            }
        });


    }

    /**
     * Choice 0, preselected, captures an image; any other choice captures a video.
     */
    private void showChooseDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(getResources().getString(R.string.choose_item_type))
                .items(modes)
                .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                    if (which == 0) {
                        captureImage();
                    } else {
                        captureVideo();
                    }

                    return true;
                })
                .positiveText(getResources().getString(R.string.ok))
                .negativeText(getResources().getString(R.string.cancel))
                .show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a capture finishing after detach is not sent to a stale activity.
        callback = null;
    }

    private void setItemsList() {
        modes = new ArrayList<>(2);
        modes.add("Image");
        modes.add("Video");
    }

    /**
     * Resets both attachments and all views to the initial empty state, including clearing the
     * message text.
     */
    private void cleanFields() {
        videoPath = null;
        contentImageUri = null;
        streamView.setVisibility(View.GONE);
        btnDeleteView.setVisibility(View.GONE);
        btnAddImageOrVideo.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        etMessage.setVisibility(View.VISIBLE);
        etMessage.setText(null);
    }

    public interface ImageCropCallback {
        void cropImage(@NonNull Uri imageUri);
    }

    /**
     * Video loading starts only here, not when the video is captured. The prepared listener
     * removes itself before starting playback, so the video starts once for this prepare.
     */
    private void playVideo() {
        videoView.setVideoURI(Uri.parse(videoPath));
        videoPlayBtn.setVisibility(View.GONE);
        btnPlayFullscreen.setVisibility(View.VISIBLE);
        btnPlayFullscreen.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppUISwitcher.launchVideoFullscreen(activity, videoPath);
            }
        });
        videoContainer.setEnabled(false);
        imageVideoPreview.setVisibility(View.GONE);
        videoView.setOnPreparedListener(() -> {
            videoView.setOnPreparedListener(null);
            videoView.start();

        });
        videoContainer.setBackgroundColor(Color.BLACK);
    }

    /**
     * Shows the container, the preview image and the play button; playback waits for a tap on the
     * play button.
     */
    private void setVideoViews() {
        videoContainer.setVisibility(View.VISIBLE);
        ImageView imgVw = getView().findViewById(R.id.video_image);
        imgVw.setVisibility(View.VISIBLE);
        videoPlayBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Image and video are never set together, so at most one branch applies. Either way the add
     * button comes back and the delete button is hidden.
     */
    private void clearImageOrVideo() {
        if (contentImageUri != null) {
            contentImageUri = null;
            streamView.setVisibility(View.GONE);

        } else if (videoPath != null) {
            videoPath = null;
            videoContainer.setVisibility(View.GONE);
            videoView.pause();
            videoView.setEnabled(false);


        }
        btnDeleteView.setVisibility(View.GONE);
        btnAddImageOrVideo.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    /**
     * Called after a successful post; it closes the host activity if one is still attached.
     */
    private void showStreamDetail(long streamId) {
    	StreamPost stream = new StreamPost();
    	stream.id = streamId;
        if(getActivity() != null)
            getActivity().finish();
    }
}
