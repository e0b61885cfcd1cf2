/*
 * Shows one image from a Uri. getInstance stores the Uri in the arguments under "image", onCreate
 * reads it back into uri, and onCreateView loads it into the layout's ImageView through
 * ImageLoaderFactory. getUri lets the host find out which image this page shows.
 */
package com.telredor.android.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telredor.android.R;
import com.telredor.android.system.ImageLoaderFactory;

public class ImageFragment extends Fragment {

    protected Uri uri;

    public static ImageFragment getInstance(@NonNull final Uri uri) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", uri);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects arguments as set by getInstance; the Uri is read once per creation,
        // before the view is built.
        uri = getArguments().getParcelable("image");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_view, container, false);
        ImageView imageView = rootView.findViewById(R.id.image_view);
        ImageLoaderFactory.displayImage(uri, imageView);
        return rootView;
    }


}
