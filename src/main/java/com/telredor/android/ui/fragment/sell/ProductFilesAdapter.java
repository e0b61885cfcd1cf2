/*
 * Shows a product's chosen media Uris in a RecyclerView, with position 0 as a large main tile,
 * position 1 as an "add more" tile in normal mode and the remaining positions as smaller image
 * tiles. The caller sets the list with setProductPhotos, can push a new main item with addAsMain
 * and toggles setDeleteMode, which drops the add-more tile and reveals checkboxes. getItemViewType
 * and getItemCount both depend on deleteMode, and onBindViewHolder maps adapter positions back to
 * list indexes the same way. Checkbox changes add Uris to or remove them from selectedIds. Taps go
 * out through OnItemSelectedListener: onClickAddMore, onClickVideo and onItemSelected.
 */
package com.telredor.android.ui.fragment.sell;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telredor.android.R;
import com.telredor.android.utils.AppFileUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_FULL = 0;
    private static final int TYPE_ADD_MORE = 1;
    private static final int TYPE_HALF = 2;

    /**
     * Index 0 is always bound as the main tile. setProductPhotos stores the caller's list
     * reference as given, so later edits here and through getProductPhotos act on the same list.
     */
    List<Uri> productPhotos = new ArrayList<>();
    /**
     * Uris whose checkbox is checked. The main item is inserted at the front and half tiles are
     * appended at the end. setDeleteMode replaces it with a new empty list.
     */
    List<Uri> selectedIds = new ArrayList<>();

    private OnItemSelectedListener listener;
    private Context mContext;
    private boolean deleteMode;
    /**
     * Written only by the main tile's checkbox listener, and only when the main item is shown as a
     * video.
     */
    private boolean isVideoToDelete = false;

    public ProductFilesAdapter(Context mContext, OnItemSelectedListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged only schedules a rebind, so the selection reset on the next line is in
     * place before rows read it in onBindViewHolder.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
        selectedIds = new ArrayList<>();
    }

    /**
     * Leaving delete mode here means the add-more tile comes back and positions again map to index
     * position - 1.
     */
    public void setProductPhotos(List<Uri> productPhotos) {
        this.productPhotos = productPhotos;
        this.deleteMode = false;
        notifyDataSetChanged();
    }

    /**
     * The new Uri becomes the main tile, and the previous main item moves into the first half
     * tile.
     */
    public void addAsMain(Uri uri) {
        productPhotos.add(0, uri);
        notifyDataSetChanged();
    }

    public boolean isVideoToDelete() {
        return isVideoToDelete;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        RecyclerView.ViewHolder viewHolder = null;
        // Unknown types fall back to the half-tile layout, so a ViewHolder is always returned.
        switch (viewType) {
            case TYPE_FULL:
                View full = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_main, parent, false);
                viewHolder = new MainViewHolder(full);
                break;

            case TYPE_ADD_MORE:
                View addMore = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_more, parent, false);
                viewHolder = new AddMoreViewHolder(addMore);
                break;
            case TYPE_HALF:
                View half = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
                viewHolder = new ImageViewHolder(half);
                break;
            default:
                View half2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
                viewHolder = new ImageViewHolder(half2);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MainViewHolder) {

            final MainViewHolder mainHolder = (MainViewHolder) holder;
            // The main tile always shows list index 0, whatever the mode.
            Uri imageSelected = productPhotos.get(0);
            // The extension comes from the resolved file's name. If nothing is found, it falls
            // back to the Uri path from its last dot, dot included, for example "/dcim/clip.MP4"
            // gives ".MP4", which is not an image and so is shown as a video.
            String filePath = AppFileUtil.getPath(mContext, imageSelected);
            String extension = AppFileUtil.extension(filePath != null ? AppFileUtil.getFileName(filePath) : "");
            if (extension.equals("") && imageSelected.getPath().lastIndexOf(".") >= 0) {
                extension = imageSelected.getPath().substring(imageSelected.getPath().lastIndexOf("."));
            }

            // The listener is cleared first so that setting the stored state on a recycled view
            // does not fire the previous row's listener and change selectedIds.
            mainHolder.cbx_select.setOnCheckedChangeListener(null);
            mainHolder.cbx_select.setChecked(selectedIds.contains(imageSelected));
            mainHolder.cbx_select.setVisibility(deleteMode ? View.VISIBLE : View.GONE);

            // Only these three extensions, in any letter case, count as images. Anything else is
            // shown as a video thumbnail.
            if (extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")) {
                mainHolder.image_recycler.setVisibility(View.VISIBLE);
                mainHolder.video_relative.setVisibility(View.GONE);
                // The work is posted so the view has been measured. Height equals width, which
                // makes the image square.
                mainHolder.image_recycler.post(() -> {
                    int width = mainHolder.image_recycler.getMeasuredWidth();
                    int height = (width);
                    mainHolder.image_recycler.getLayoutParams().height = height;
                    mainHolder.image_recycler.requestLayout();
                    mainHolder.mainImage.post(() -> {
                        // Glide is given the Uri's path string, not the Uri, and re-reads index 0
                        // when the post runs.
                        Glide.with(mContext).load(productPhotos.get(0).getPath()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(mainHolder.mainImage);
                    });
                });
                mainHolder.mainImage.setOnClickListener(v -> {
                    if (deleteMode) {
                        final boolean selected = mainHolder.cbx_select.isChecked();
                        mainHolder.cbx_select.setChecked(!selected);
                    }
                });
                mainHolder.cbx_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        selectedIds.add(0, imageSelected);
                    } else {
                        selectedIds.remove(imageSelected);
                    }
                });
            } else {
                mainHolder.image_recycler.setVisibility(View.GONE);
                mainHolder.video_relative.setVisibility(View.VISIBLE);
                mainHolder.video_relative.post(() -> {
                    int width = mainHolder.video_relative.getMeasuredWidth();
                    // The video box keeps a 343:204 ratio with integer division, for example width
                    // 686 gives 408 and width 100 gives 59.
                    int height = (width * AddMoreViewHolder.PR_VIDEO_HEIGHT) / AddMoreViewHolder.PR_VIDEO_WIDTH;
                    mainHolder.video_relative.getLayoutParams().height = height;
                    mainHolder.video_relative.requestLayout();
                    mainHolder.image_main_video.post(() -> {
                        Glide.with(mContext).load(ThumbnailUtils.createVideoThumbnail(productPhotos.get(0).getPath(), 2)).diskCacheStrategy(DiskCacheStrategy.ALL).into(mainHolder.image_main_video);
                    });
                });
                // In delete mode a tap toggles the checkbox, whose listener below updates the
                // selection. Otherwise the tap opens the video through the listener.
                mainHolder.video_relative.setOnClickListener(v -> {
                    if (deleteMode) {
                        final boolean selected = mainHolder.cbx_select.isChecked();
                        mainHolder.cbx_select.setChecked(!selected);
                    } else {
                        listener.onClickVideo(imageSelected);
                    }
                });

                mainHolder.cbx_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // isVideoToDelete tracks the checkbox, so callers can tell that the checked
                    // main item is a video.
                    isVideoToDelete = isChecked;
                    if (isChecked) {
                        selectedIds.add(0, imageSelected);
                    } else {
                        selectedIds.remove(imageSelected);
                    }
                });
            }

        } else if (holder instanceof AddMoreViewHolder) {

            final AddMoreViewHolder addMoreHolder = (AddMoreViewHolder) holder;
            // The card keeps the 109:84 tile ratio after measuring, for example width 218 gives
            // height 168.
            addMoreHolder.card_view.post(() -> {
                int width = addMoreHolder.card_view.getMeasuredWidth();
                int height = (width * AddMoreViewHolder.PR_HEIGHT) / AddMoreViewHolder.PR_WIDTH;
                addMoreHolder.card_view.getLayoutParams().height = height;
                addMoreHolder.card_view.requestLayout();
            });
            addMoreHolder.card_view.setOnClickListener(v -> listener.onClickAddMore());

        } else if (holder instanceof ImageViewHolder) {

            ImageViewHolder halfHolder = (ImageViewHolder) holder;
            // In normal mode the add-more tile takes position 1, so position 2 maps to index 1. In
            // delete mode there is no such tile, so position 1 maps to index 1.
            Uri imageSelected = productPhotos.get(deleteMode ? position : position - 1);
            halfHolder.cbx_select.setOnCheckedChangeListener(null);
            halfHolder.cbx_select.setChecked(selectedIds.contains(imageSelected));
            halfHolder.cbx_select.setVisibility(deleteMode ? View.VISIBLE : View.GONE);

            // Sizing and loading run after measurement so the 109:84 height can be computed from
            // the real width.
            halfHolder.mainImage.post(() -> {
                int width = halfHolder.mainImage.getMeasuredWidth();
                int height = (width * ImageViewHolder.PR_HEIGHT) / ImageViewHolder.PR_WIDTH;
                halfHolder.mainImage.getLayoutParams().height = height;
                halfHolder.mainImage.requestLayout();
                Glide.with(mContext).load(imageSelected.getPath()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(halfHolder.mainImage);
            });
            halfHolder.mainImage.setOnClickListener(v -> {
                if (!deleteMode) {
                    // The listener receives the adapter position captured at bind time, not the
                    // list index, and in normal mode the position is one higher than the index.
                    listener.onItemSelected(position, imageSelected);
                } else {
                    final boolean selected = halfHolder.cbx_select.isChecked();
                    halfHolder.cbx_select.setChecked(!selected);
                }
            });

            halfHolder.cbx_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    selectedIds.add(imageSelected);
                } else {
                    selectedIds.remove(imageSelected);
                }
            });
        }
    }


    /**
     * Holds both the image container and the video container. onBindViewHolder shows one of them
     * and hides the other, depending on the extension.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        ImageView image_main_video;
        RelativeLayout image_recycler;

        FrameLayout video_relative;
        AppCompatCheckBox cbx_select;

        MainViewHolder(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.image_main);
            image_main_video = itemView.findViewById(R.id.image_main_video);
            image_recycler = itemView.findViewById(R.id.image_recycler);
            video_relative = itemView.findViewById(R.id.video_relative);
            cbx_select = itemView.findViewById(R.id.cbx_select);
        }
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Width and height ratio of the half tiles, applied in onBindViewHolder.
         */
        public static final int PR_WIDTH = 109;
        public static final int PR_HEIGHT = 84;
        ImageView mainImage;
        AppCompatCheckBox cbx_select;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.image_main);
            cbx_select = itemView.findViewById(R.id.cbx_select);
        }
    }

    class AddMoreViewHolder extends RecyclerView.ViewHolder {

        public static final int PR_WIDTH = 109;
        public static final int PR_HEIGHT = 84;
        /**
         * Ratio for the main tile's video box, read by the main-tile binding code.
         */
        public static final int PR_VIDEO_WIDTH = 343;
        public static final int PR_VIDEO_HEIGHT = 204;
        CardView card_view;

        AddMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * For example, with 3 photos in normal mode the types are FULL, ADD_MORE, HALF and HALF. In
     * delete mode they are FULL, HALF and HALF.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_FULL;
        } else if (position == 1 && !deleteMode) {
            return TYPE_ADD_MORE;
        } else {
            return TYPE_HALF;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the add-more tile. Otherwise normal mode adds one
        // slot for that tile.
        if (!productPhotos.isEmpty()) {
            if (deleteMode)
                return productPhotos.size();
            else
                return productPhotos.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list, so changes made through it skip adapter notifications.
     */
    public List<Uri> getProductPhotos() {
        return productPhotos;
    }

    /**
     * Returns the live selection list, which is replaced whenever delete mode is toggled.
     */
    public List<Uri> getSelectedIds() {
        return selectedIds;
    }
}
