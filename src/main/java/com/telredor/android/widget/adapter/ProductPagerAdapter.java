/*
 * Supplies a ViewPager with one image page per URL in images, each loaded through
 * ImageLoaderFactory, with a play button on the first page when hasVideo is set. Pages are the
 * inflated views themselves: they are added to the container on creation and removed on
 * destruction. Taps are reported with their position to an optional listener.
 */
package com.telredor.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.telredor.android.R;
import com.telredor.android.system.ImageLoaderFactory;

import java.util.List;

public class ProductPagerAdapter extends PagerAdapter {

    private List<String> images;
    /**
     * When true, position 0 stands for a video; isElementVideo and the play button both depend on
     * this.
     */
    private boolean hasVideo;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;

    public ProductPagerAdapter(List<String> images, boolean hasVideo) {
        this.images = images;
        this.hasVideo = hasVideo;
    }

    public List<String> getImages() {
        return images;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean isElementVideo(int position) {
        return hasVideo && position == 0;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        Context context = container.getContext();
        checkLayoutInflater(context);
        View view = mLayoutInflater.inflate(R.layout.item_product_picture, container, false);
        ImageView productPicture = view.findViewById(R.id.product_picture);
        ImageView playButton = view.findViewById(R.id.playButton);
        // Only the first page gets the shared-element transition name, so a transition can link it
        // to the matching image on another screen.
        if (position == 0)
            productPicture.setTransitionName(context.getString(R.string.transition_product_image));
        ImageLoaderFactory.displayImage(images.get(position), productPicture);
        container.addView(view);
        playButton.setVisibility(hasVideo && position == 0 ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, view);
            }
        });
        return view;
    }

    /**
     * Caches the inflater from the first container's context and reuses it for later pages.
     */
    private void checkLayoutInflater(Context context) {
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key object.
        return view == o;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
