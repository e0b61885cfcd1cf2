/*
 * Shows a feed of posts in a RecyclerView and lays out each row according to the post's stream
 * type, with callbacks for taps on the row and on a share-or-delete button. setData only appends
 * posts that are not already held, while clear and remove change the list, and all three redraw
 * every row. StreamPostVH binds a post by first hiding and clearing every optional view, then
 * revealing only those its type needs. Product and shared-post lookups go through the app's global
 * repository and deliver results in callbacks, which drop a result once the holder shows another
 * post. A shared post is drawn by inflating the same row layout into a nested container and
 * binding it with a fresh holder.
 */
package com.telredor.android.widget.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Product;
import com.telredor.android.model.StreamPost;
import com.telredor.android.model.StreamType;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.util.ArrayList;
import java.util.List;

public class StreamPostsAdapter extends RecyclerView.Adapter<StreamPostsAdapter.StreamPostVH> {

    /**
     * Each method receives the post found at the holder's adapter position at click time, not the
     * post it was bound with, so a click after inserts or removals still reaches the right post.
     */
    public interface Callback {
        void onPostClicked (@NonNull StreamPost item);
        void onDeletePostClicked (@NonNull StreamPost item);
        void onSharePostClicked (@NonNull StreamPost item);
    }


    /**
     * Posts in display order; since setData only appends, the order is that in which posts first
     * arrived across calls.
     */
    private List<StreamPost> data = new ArrayList<>(0);
    private Callback callback;
    /**
     * Compared with each post author's id in onBindViewHolder to choose between the delete and
     * share actions.
     */
    private long myUserId;


    public StreamPostsAdapter(Callback callback, long myUserId) {
        this.callback = callback;
        this.myUserId = myUserId;
    }

    /**
     * Appends each incoming post unless an equal one is already held, so holding [A, B] and
     * receiving [B, C] gives [A, B, C]; an updated copy of a held post is ignored rather than
     * replacing it. Each contains call scans the whole list, so one call does roughly held ×
     * incoming comparisons.
     */
    public void setData(List<StreamPost> itemsList) {
        int size = itemsList.size();
        for (int i = 0; i < size; i++) {
            StreamPost post = itemsList.get(i);
            if (!data.contains(post)) data.add(post);
        }
        notifyDataSetChanged();
    }

    @Override
    public StreamPostVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_stream_post, parent, false);
        return new StreamPostVH(root);
    }

    @Override
    public void onBindViewHolder(StreamPostVH holder, int position) {
        StreamPost mPost = data.get(position);
        // Listeners are set again on every bind because recycled holders move between posts; each
        // lambda reads the position only when clicked.
        holder.root.setOnClickListener((view) -> {
            int p = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an adapter row, so there is no
            // post to report.
            if (p == RecyclerView.NO_POSITION) return;
            callback.onPostClicked(data.get(p));
        });
        holder.onBind(mPost);
        // the current user's own posts get a delete button instead of share
        if(mPost.user.getId() == myUserId){
            // Both branches set the icon and the listener, because a recycled holder may still
            // carry the other branch's state.
            holder.btnShare.setImageResource(R.drawable.ic_delete_post);
            holder.btnShare.setOnClickListener((view) -> {
                int p = holder.getAdapterPosition();
                if (p == RecyclerView.NO_POSITION) return;
                callback.onDeletePostClicked(data.get(p));
            });

        }else {
            holder.btnShare.setImageResource(R.drawable.ic_share_dark);
            holder.btnShare.setOnClickListener((view) -> {
                int p = holder.getAdapterPosition();
                if (p == RecyclerView.NO_POSITION) return;
                callback.onSharePostClicked(data.get(p));
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first post equal to the argument, does nothing if none matches, then redraws
     * everything.
     */
    public void remove(StreamPost streamPost) {
        data.remove(streamPost);
        notifyDataSetChanged();
    }

    public static class StreamPostVH extends RecyclerView.ViewHolder {

        public TextView textCountOfAdditionalItems;
        public TextView textContent;
        public ImageView imagePlay;
        public ImageButton btnShare;
        public FrameLayout layoutSingleImage;
        public LinearLayout layoutImages;

        public FrameLayout containerToAdd;
        public ImageView avatar;
        public TextView textName;
        public TextView textDescription;
        public ImageView imageSingle;
        public ImageView imageLeft;
        public TextView textCommentsCount;
        public TextView textDateGlobal;
        public FrameLayout layoutAdditionalItems;
        public ImageView imageRight;
        public View root;
        /**
         * The post last passed to onBind; repository callbacks compare against it by identity and
         * drop results for a post this holder no longer shows.
         */
        private StreamPost boundModel;

        public StreamPostVH(View itemView) {
            super(itemView);
            containerToAdd = itemView.findViewById(R.id.layoutToAdditionalStream);
            avatar = itemView.findViewById(R.id.avatar);
            textName = itemView.findViewById(R.id.textName);
            textDescription = itemView.findViewById(R.id.textDescription);
            layoutSingleImage = itemView.findViewById(R.id.layoutSingleImage);
            imageSingle = itemView.findViewById(R.id.imageSingle);
            layoutImages = itemView.findViewById(R.id.layoutImages);
            imageLeft = itemView.findViewById(R.id.imageLeft);
            textCommentsCount = itemView.findViewById(R.id.textCommentsCount);
            textDateGlobal = itemView.findViewById(R.id.textDateGlobal);
            layoutAdditionalItems = itemView.findViewById(R.id.layoutAdditionalItems);
            imageRight = itemView.findViewById(R.id.imageRight);
            textCountOfAdditionalItems = itemView.findViewById(R.id.textCountOfAdditionalItems);
            textContent = itemView.findViewById(R.id.textContent);
            imagePlay = itemView.findViewById(R.id.imagePlay);
            btnShare = itemView.findViewById(R.id.btnShare);
            root = itemView.findViewById(R.id.root);
        }

        /**
         * Fills the header fields, then resets every optional view before the switch, so images,
         * play icons or nested posts left by a previously bound post don't show through; each case
         * then reveals only what its type needs, and unlisted types show just the header.
         */
        public void onBind(StreamPost model) {
            StreamType streamType = model.getType();
            boundModel = model;
            UserImageSetter.showImage(model.user, avatar);
            textName.setText(model.user.getFullName());
            textDescription.setText(model.getFormattedName());
            // The relative date is measured from now with a minimum resolution of 0 ms and all
            // units abbreviated.
            textDateGlobal.setText(DateUtils.getRelativeTimeSpanString(model.getDate(),System.currentTimeMillis(),0, DateUtils.FORMAT_ABBREV_ALL));
            String commentsString = itemView.getResources().getString(R.string.comments_formatted,String.valueOf(model.getCountComments()));
            // singular form for exactly one comment
            if(model.getCountComments() == 1) commentsString = commentsString.replace("omments","omment");
            textCommentsCount.setText(commentsString);
            layoutSingleImage.setVisibility(View.GONE);
            layoutImages.setVisibility(View.GONE);
            imageSingle.setImageBitmap(null);
            textContent.setVisibility(View.GONE);
            imageLeft.setImageBitmap(null);
            imageRight.setImageBitmap(null);
            imagePlay.setVisibility(View.GONE);
            containerToAdd.setVisibility(View.GONE);
            // Dropping the nested views also detaches any loading spinner from an earlier shared
            // post, which makes that pending callback in bindInnerStream ignore its result.
            containerToAdd.removeAllViews();
            switch (streamType) {
                case ADDED_ITEM:
                    long[] productsId = model.getProductIds();
                    // Exactly one product uses the single-image area; any other count uses the
                    // two-image layout.
                    if(productsId.length == 1){
                        layoutSingleImage.setVisibility(View.VISIBLE);
                        ZupaMartApp.getInstance().getGlobalRepository().getProductById(productsId[0], (product) -> {
                            // The holder may have been rebound while the lookup ran; the identity
                            // check keeps a late result off another post's row.
                            if(boundModel != model) return;
                            if(product == null){
                                layoutImages.setVisibility(View.GONE);
                                layoutSingleImage.setVisibility(View.GONE);
                            }else {
                                ImageLoaderFactory.displayImageWithDefaultPlaceholder(product.getImage(), imageSingle);
                            }
                        });
                    }else {
                        layoutImages.setVisibility(View.VISIBLE);
                        layoutAdditionalItems.setVisibility(View.VISIBLE);
                        // With fewer than two ids there is nothing to index, so onBind returns
                        // here and leaves the two-image layout shown but empty.
                        if(productsId.length < 2) return;
                        ZupaMartApp.getInstance().getGlobalRepository().getProductById(productsId[0], (product) -> {
                            if(boundModel != model) return;
                            if(product == null) return;
                            ImageLoaderFactory.displayImageWithDefaultPlaceholder(product.getImage(), imageLeft);
                        });
                        ZupaMartApp.getInstance().getGlobalRepository().getProductById(productsId[1], (product) -> {
                            if(boundModel != model) return;
                            if(product == null) return;
                            ImageLoaderFactory.displayImageWithDefaultPlaceholder(product.getImage(), imageRight);
                            // The label counts products beyond the first, for example 5 ids give
                            // "+4", and it is set only once the second product has loaded.
                            textCountOfAdditionalItems.setText("+"+String.valueOf(productsId.length-1));
                        });
                    }
                    break;
                case STREAMED:
                    textContent.setVisibility(View.VISIBLE);
                    // The three checks are tried in order and only the first that matches is
                    // applied.
                    if(model.streamedTextOnly()){
                        textContent.setText(model.text);
                    }else if(model.streamedImage()){
                        layoutSingleImage.setVisibility(View.VISIBLE);
                        ImageLoaderFactory.displayImageWithDefaultPlaceholder(model.getImage(), imageSingle);
                        textContent.setText(model.text);
                    }else if(model.streamedVideo()){
                        layoutSingleImage.setVisibility(View.VISIBLE);
                        ImageLoaderFactory.displayImageWithDefaultPlaceholder(model.getVideoPreview(), imageSingle);
                        imagePlay.setVisibility(View.VISIBLE);
                        textContent.setText(model.text);
                    }
                    break;
                case CHANGED_STATUS:
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(model.changes);
                    break;
                case CHANGED_STORE_NAME:
                    // Replaces the description set above with the post's short name.
                    textDescription.setText(model.name.shortName);
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(model.changes);
                    break;
                case CHANGED_STOREFRONT_IMAGE:
                    layoutSingleImage.setVisibility(View.VISIBLE);
                    ImageLoaderFactory.displayImageWithDefaultPlaceholder(model.getImage(), imageSingle);
                    break;
                case CHANGED_VIDEO:
                    String imageUrl = "https://cdn.example/uploads/profile/video/";
                    // The preview address is a fixed base path with the post's videoPreview value
                    // appended.
                    String url = imageUrl + model.videoPreview;
                    imagePlay.setVisibility(View.VISIBLE);
                    layoutSingleImage.setVisibility(View.VISIBLE);
                    ImageLoaderFactory.displayImageWithDefaultPlaceholder(url, imageSingle);
                    break;
                case SHARED_A_STREAM:
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(model.text);
                    bindInnerStream(model);
                    break;
                case SHARED_ITEMS:
                    textContent.setVisibility(View.VISIBLE);
                    // Text is cleared first, so when there is no shared product the row shows an
                    // empty text view.
                    textContent.setText(null);
                    Product product = model.getSharedProduct();
                    if(product != null){
                        layoutSingleImage.setVisibility(View.VISIBLE);
                        // This case uses displayImage rather than the default-placeholder variant
                        // used elsewhere.
                        ImageLoaderFactory.displayImage(product.getImage(), imageSingle);
                        textContent.setText(product.getName());
                    }
                    break;
                default:
                    break;
            }
        }


        /**
         * Shows the nested container, then either a "removed" notice when the post object or its
         * postId is missing, or a centered spinner while the shared post is fetched by its numeric
         * id; a postId that isn't a decimal long makes parseLong throw NumberFormatException.
         */
        public void bindInnerStream(StreamPost model){
            containerToAdd.setVisibility(View.VISIBLE);
            if(model.post == null){
                onSharedPostDeleted();
                return;
            }
            String id = model.postId;
            if(TextUtils.isEmpty(id)){
                onSharedPostDeleted();
                return;
            }
            long full_id = Long.parseLong(id);
            ProgressBar progress = new ProgressBar(containerToAdd.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            containerToAdd.addView(progress,params);


            ZupaMartApp.getInstance().getGlobalRepository().getPostById(full_id, (data) -> {
                // A rebind calls removeAllViews on the container, which detaches this spinner, so
                // a changed parent marks the result as stale and it is dropped.
                if(progress.getParent() != containerToAdd) return;
                progress.setVisibility(View.GONE);
                // A null result leaves the container holding only the hidden spinner.
                if(data == null) return;
                createInnerItem(data);
            });
        }

        /**
         * Adds a full-width notice with 16sp text and 8dp padding converted to pixels through the
         * screen density, so a density of 2.0 gives 16 px on each side.
         */
        private void onSharedPostDeleted() {
            TextView deleted = new TextView(itemView.getContext());
            deleted.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColorPrimary));
            deleted.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            deleted.setText(R.string.stream_removed);
            int padding = (int) (8 * itemView.getResources().getDisplayMetrics().density);
            deleted.setPadding(padding,padding,
                    padding,padding);
            deleted.setBackgroundColor(Color.argb(255, 254, 242, 178));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            containerToAdd.addView(deleted, params);
        }

        /**
         * Inflates the row layout with itemView only as the source of layout params (attach is
         * false), adds it to the container, and forwards taps to itemView's own click listener.
         * The nested holder is kept only through its views. Because it binds through the same
         * onBind, a shared post that itself shares a post nests another level. Share, comment
         * count and date are then hidden on the inner row.
         */
        private void createInnerItem(StreamPost data){
            ViewGroup viewGroup = ((ViewGroup) itemView);
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_stream_post,viewGroup,false);
            view.setOnClickListener((v) -> itemView.callOnClick());

            int padding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.padding);
            view.setPadding(padding,0,padding,padding);
            view.setBackgroundResource(R.drawable.bottom_menu_background);
            containerToAdd.addView(view);
            containerToAdd.setVisibility(View.VISIBLE);
            StreamPostVH holder = new StreamPostVH(view);
            holder.onBind(data);
            holder.visibleShareBtn(false);
            holder.visibleCommentsAndTime(false);
        }

        public void visibleShareBtn(boolean visible){
            btnShare.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void visibleCommentsAndTime(boolean visible){
            textCommentsCount.setVisibility(visible ? View.VISIBLE : View.GONE);
            textDateGlobal.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
