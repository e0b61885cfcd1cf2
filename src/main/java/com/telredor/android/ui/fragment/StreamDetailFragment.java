/*
 * Shows the detail screen for one stream post, created through a factory that stores the post id
 * in the fragment arguments.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.model.StreamPost;
import com.telredor.android.ui.abs.AbsFragment;

public class StreamDetailFragment extends AbsFragment {

    /**
     * Converts the numeric post id to its decimal string and stores it under the "streamId"
     * argument key.
     */
    public static AbsFragment getInstanse(StreamPost post) {
        Bundle args = new Bundle();
        args.putString("streamId", String.valueOf(post.id));
        StreamDetailFragment fragment = new StreamDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_stream_detail, container, false);
    }
}
