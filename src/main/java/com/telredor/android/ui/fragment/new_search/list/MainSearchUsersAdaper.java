/*
 * Feeds a RecyclerView of user search results that can end in a loading footer. Rows show a round
 * avatar through UserImageSetter, the full name, the country and an online marker, and tapping a
 * row opens that user's profile. addLoading sets isLoaderVisible and appends a blank UserFullInfo,
 * which getItemViewType then reports as VIEW_TYPE_LOADING so a progress row is inflated;
 * removeLoading clears the flag and drops the last item. removeLoading has to run before real
 * results are appended, or the last new user is drawn as the footer while the blank entry becomes
 * a normal row.
 */
package com.telredor.android.ui.fragment.new_search.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.util.ArrayList;
import java.util.List;

public class MainSearchUsersAdaper  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    /**
     * Held by reference after setProductPhotos, so add and remove change the caller's list.
     */
    private List<UserFullInfo> products = new ArrayList<>();

    public void setProductPhotos(List<UserFullInfo> products) {
        this.products = products;
        notifyDataSetChanged();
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
    public int getItemViewType(int position) {
        // Only the last position is the footer while the flag is set, e.g. with 6 items positions
        // 0 to 4 are normal and 5 is loading.
        if (isLoaderVisible) {
            return position == products.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        }
        else {
            return VIEW_TYPE_NORMAL;
        }
    }
    /**
     * Set by addLoading and cleared by removeLoading; getItemViewType reads it for every position.
     */
    private boolean isLoaderVisible = false;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Footer holders are skipped, so the blank placeholder user is never read.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            UserFullInfo product = products.get(position);
            // The avatar font size comes from a dimension resource, converted to whole pixels.
            int textSize = viewHolder.mainImage.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_user_name);
            UserImageSetter.showImage(product, viewHolder.mainImage, new UserImageSetter.AvatarOptions().setRound(true).setFontSize(textSize));
            viewHolder.itemView
                    .setOnClickListener(view -> AppUISwitcher.launchProfile(product, view.getContext()));
            viewHolder.title.setText(product.getFullName());
            viewHolder.location.setText(product.getCountry());
            // GONE also removes the marker from the layout, not just from view.
            viewHolder.ivOnline.setVisibility(product.isOnline() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public void addLoading() {
        // The flag is set before the insert so that binding the new tail position treats it as the
        // loading row.
        isLoaderVisible = true;
        add(new UserFullInfo());
    }

    public void add(UserFullInfo response) {
        products.add(response);
        notifyItemInserted(products.size() - 1);
    }

    public void addAll(List<UserFullInfo> products) {
        for (UserFullInfo product : products) {
            add(product);
        }
    }

    private void remove(UserFullInfo response) {
        int position = products.indexOf(response);
        if (position > -1) {
            products.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes whatever item is last, without checking that it is the placeholder, so it belongs
     * only after addLoading.
     */
    public void removeLoading(){
        isLoaderVisible = false;
        int position = products.size() - 1;
        // An empty list gives position -1; the method returns after clearing the flag.
        if (position == -1) return;
        UserFullInfo item = getItem(position);

        if (item != null) {
            products.remove(position);
            notifyItemRemoved(position);
        }
    }

    UserFullInfo getItem(int pos) {
        return products.get(pos);
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar mProgressBar;

        FooterHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.offer_iv);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        TextView title;
        TextView location;
        ImageView ivOnline;

        ViewHolder(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.offer_iv);
            title = itemView.findViewById(R.id.offer_title_tv);
            location = itemView.findViewById(R.id.offer_loc_tv);
            ivOnline = itemView.findViewById(R.id.online_iv);
            // Long names stay on one line and are cut with an ellipsis at the end.
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
