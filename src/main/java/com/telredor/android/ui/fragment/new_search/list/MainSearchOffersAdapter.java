/*
 * Feeds a RecyclerView of product offers. Each row shows a circle-cropped image, the product name
 * and a location, and tapping the row opens that product's detail screen. setProductPhotos swaps
 * the whole list and redraws every row, while add and addAll append at the tail and report each
 * insertion so the view can animate it. getItemViewType returns VIEW_TYPE_NORMAL for every
 * position, so onCreateViewHolder builds only ViewHolder rows and onBindViewHolder fills only
 * those.
 */
package com.telredor.android.ui.fragment.new_search.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.ui.AppUISwitcher;

import java.util.ArrayList;
import java.util.List;

public class MainSearchOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    /**
     * Held by reference after setProductPhotos, so later add calls write into the list the caller
     * passed in.
     */
    private List<Product> products = new ArrayList<>();

    public void setProductPhotos(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Needed only so a row click can start the product detail activity.
     */
    private Activity activity;

    public MainSearchOffersAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new FooterHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false));
            case VIEW_TYPE_NORMAL:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_offer_small, parent, false);

                return new ViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Product product = products.get(position);
            // A product with a video shows the video's thumbnail; otherwise it shows its plain
            // image URL.
            String imageUrl = product.getVideo() != null ? product.getVideo().getThumb() : product.getImage();
            Glide.with(viewHolder.mainImage.getContext())
                    .load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(viewHolder.mainImage);
            viewHolder.title.setText(product.getName());
            String locationText;
            // The country name from the pickup address is used when pickup data exists; otherwise
            // the product's own country string is used.
            if(product.pickupAddressData != null){
                locationText = product.pickupAddressData.country.getName();
            }else{
                locationText = product.country;
            }
            viewHolder.location.setText(locationText);

            // The listener looks up the product at the position captured when the row was bound
            // and passes its id to the detail screen.
            viewHolder.itemView.setOnClickListener(view ->
                    AppUISwitcher.launchProductDetailActivity(activity, getItem(position).getId()));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return products == null ? 0 : products.size();
    }

    public void addLoading() {
        // Appends a blank Product as a trailing placeholder row; this adapter keeps no separate
        // loading flag.
        add(new Product());
    }

    public void add(Product response) {
        products.add(response);
        // The new item sits at the tail, e.g. adding to a list of 4 reports an insertion at
        // position 4.
        notifyItemInserted(products.size() - 1);
    }

    public void addAll(List<Product> products) {
        // Each item is reported as a separate insertion rather than one range.
        for (Product product : products) {
            add(product);
        }
    }

    private void remove(Product product) {
        // indexOf matches by equals; an absent product gives -1 and nothing changes.
        int position = products.indexOf(product);
        if (position > -1) {
            products.remove(position);
            notifyItemRemoved(position);
        }
    }

    Product getItem(int pos) {
        return products.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar mProgressBar;

        FooterHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.offer_iv);
        }
    }

    /**
     * Looks up the three child views once per inflated row so that binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        TextView title;
        TextView location;

        ViewHolder(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.offer_iv);
            title = itemView.findViewById(R.id.offer_title_tv);
            location = itemView.findViewById(R.id.offer_loc_tv);
        }
    }
}
