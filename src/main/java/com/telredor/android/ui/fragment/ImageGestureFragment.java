/*
 * Shows one image in a PhotoView, which handles the zoom gestures. getInstance stores the image
 * Uri in the arguments under the key "image". onCreateView inflates the layout and passes the
 * inherited uri field and the PhotoView to ImageLoaderFactory for display.
 */
package com.telredor.android.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;
import com.telredor.android.R;
import com.telredor.android.system.ImageLoaderFactory;

public class ImageGestureFragment extends ImageFragment {

    /**
     * The Uri goes into the arguments rather than a constructor, because the framework keeps the
     * arguments when it recreates the fragment.
     */
    public static ImageGestureFragment getInstance(@NonNull Uri uri) {
        final ImageGestureFragment imageGestureFragment = new ImageGestureFragment();
        final Bundle args = new Bundle();
        args.putParcelable("image", uri);
        imageGestureFragment.setArguments(args);
        return imageGestureFragment;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View photo = inflater.inflate(R.layout.fragment_image_gesture, container, false);
        final PhotoView photoView = photo.findViewById(R.id.image_view);
        ImageLoaderFactory.displayImage(uri, photoView);
        return photo;
    }
}
