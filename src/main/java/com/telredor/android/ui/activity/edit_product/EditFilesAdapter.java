/*
 * Shows the product's files as a grid whose shape depends on two flags: hasVideo decides whether
 * position 0 is the image or the video, and deleteMode hides the add-more tile and shows
 * checkboxes. getItemCount, getItemViewType and bindHalf must keep the same index mapping, because
 * the tile's presence shifts the list index by one. Checkbox changes write straight into
 * selectedIds or isVideoToDelete, and the host reads them back through the getters. Outside delete
 * mode, taps go to the OnItemSelectedListener. Each cell's height is set after layout from its
 * measured width.
 */
package com.telredor.android.ui.activity.edit_product;

import android.content.Context;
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
import com.telredor.android.ui.fragment.sell.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of an edited product's files, in the order of ProductFilesAdapter: position 0 is the main
 * item, productPhotos[0]; outside delete mode position 1 is the add-more tile and the rest are
 * productPhotos[position - 1]; in delete mode the tile is dropped. The files are web URLs. When the
 * product has a video, productPhotos[0] is the video's thumbnail and the main item is the video.
 * Checking the video marks it for deletion without adding it to the selected ids.
 */
public class EditFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view types that getItemViewType returns; onCreateViewHolder builds the holder
     * for each, and it treats any other value as TYPE_HALF.
     */
    private static final int TYPE_FULL = 0;
    private static final int TYPE_ADD_MORE = 1;
    private static final int TYPE_HALF = 2;

    /**
     * These are width-to-height ratios for the cells. A small cell or the tile with a measured
     * width of 327 gets a height of 327 * 84 / 109 = 252. A video of width 686 gets 686 * 204 /
     * 343 = 408, and the integer division drops any remainder.
     */
    private static final int PR_WIDTH = 109;
    private static final int PR_HEIGHT = 84;
    private static final int PR_VIDEO_WIDTH = 343;
    private static final int PR_VIDEO_HEIGHT = 204;

    private List<Uri> productPhotos = new ArrayList<>();
    /**
     * Holds the checked photos: the main photo is put first, and the others are appended in the
     * order they were checked.
     */
    private List<Uri> selectedIds = new ArrayList<>();

    private final OnItemSelectedListener listener;
    private final Context mContext;
    private boolean deleteMode;
    private boolean hasVideo;
    private boolean isVideoToDelete;

    public EditFilesAdapter(Context context, OnItemSelectedListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * The selection, the video mark included, is cleared whenever the mode changes, because
     * rebinding rebuilds the checkboxes unchecked.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        selectedIds = new ArrayList<>();
        isVideoToDelete = false;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and always leaves delete mode.
     */
    public void setProductPhotos(List<Uri> productPhotos, boolean hasVideo) {
        this.productPhotos = productPhotos;
        this.hasVideo = hasVideo;
        this.deleteMode = false;
        notifyDataSetChanged();
    }

    /**
     * Puts the uri in front of the shared list, so the previous main file moves to the first small
     * cell and every other index grows by one; the list the caller passed to setProductPhotos
     * changes as well.
     */
    public void addAsMain(Uri uri) {
        productPhotos.add(0, uri);
        notifyDataSetChanged();
    }

    /**
     * True only after the video checkbox was checked in the current delete mode; any call to
     * setDeleteMode resets it to false.
     */
    public boolean isVideoToDelete() {
        return isVideoToDelete;
    }

    /**
     * Returns the live list, including files added through addAsMain.
     */
    public List<Uri> getProductPhotos() {
        return productPhotos;
    }

    /**
     * Returns the live list, which is replaced whenever the mode changes.
     */
    public List<Uri> getSelectedIds() {
        return selectedIds;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_FULL:
                return new MainViewHolder(inflater.inflate(R.layout.item_image_main, parent, false));
            case TYPE_ADD_MORE:
                return new AddMoreViewHolder(inflater.inflate(R.layout.item_add_more, parent, false));
            default:
                return new ImageViewHolder(inflater.inflate(R.layout.item_image, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the position, since onCreateViewHolder
        // fixed the class from the view type.
        if (holder instanceof MainViewHolder) {
            bindMain((MainViewHolder) holder);
        } else if (holder instanceof AddMoreViewHolder) {
            final AddMoreViewHolder addMoreHolder = (AddMoreViewHolder) holder;
            // The height is set inside post because the measured width is known only after the
            // cell has been laid out; before that it reads 0.
            addMoreHolder.cardView.post(() -> {
                int width = addMoreHolder.cardView.getMeasuredWidth();
                addMoreHolder.cardView.getLayoutParams().height = width * PR_HEIGHT / PR_WIDTH;
                addMoreHolder.cardView.requestLayout();
            });
            addMoreHolder.cardView.setOnClickListener(v -> listener.onClickAddMore());
        } else if (holder instanceof ImageViewHolder) {
            bindHalf((ImageViewHolder) holder, position);
        }
    }

    private void bindMain(MainViewHolder mainHolder) {
        final Uri mainItem = productPhotos.get(0);
        // The listener is cleared first, so restoring the check state reports nothing.
        mainHolder.cbxSelect.setOnCheckedChangeListener(null);
        // With a video, the box mirrors isVideoToDelete; otherwise it shows whether the main
        // photo's uri is in selectedIds.
        mainHolder.cbxSelect.setChecked(hasVideo ? isVideoToDelete : selectedIds.contains(mainItem));
        mainHolder.cbxSelect.setVisibility(deleteMode ? View.VISIBLE : View.GONE);

        if (hasVideo) {
            mainHolder.imageContainer.setVisibility(View.GONE);
            mainHolder.videoContainer.setVisibility(View.VISIBLE);
            mainHolder.videoContainer.post(() -> {
                int width = mainHolder.videoContainer.getMeasuredWidth();
                mainHolder.videoContainer.getLayoutParams().height = width * PR_VIDEO_HEIGHT / PR_VIDEO_WIDTH;
                mainHolder.videoContainer.requestLayout();
            });
            loadImage(mainItem, mainHolder.videoImage);
            // In delete mode a tap only flips the box, and the box's listener below records the
            // change; otherwise the tap passes productPhotos[0] to onClickVideo.
            mainHolder.videoContainer.setOnClickListener(v -> {
                if (deleteMode) {
                    mainHolder.cbxSelect.setChecked(!mainHolder.cbxSelect.isChecked());
                } else {
                    listener.onClickVideo(mainItem);
                }
            });
            // Only the flag changes here, so deleting the video has to be read through
            // isVideoToDelete.
            mainHolder.cbxSelect.setOnCheckedChangeListener((buttonView, isChecked) -> isVideoToDelete = isChecked);
        } else {
            mainHolder.imageContainer.setVisibility(View.VISIBLE);
            mainHolder.videoContainer.setVisibility(View.GONE);
            // The main image is square: its height follows the measured width.
            mainHolder.imageContainer.post(() -> {
                mainHolder.imageContainer.getLayoutParams().height = mainHolder.imageContainer.getMeasuredWidth();
                mainHolder.imageContainer.requestLayout();
            });
            loadImage(mainItem, mainHolder.mainImage);
            // Outside delete mode, a tap on the main image does nothing.
            mainHolder.mainImage.setOnClickListener(v -> {
                if (deleteMode) {
                    mainHolder.cbxSelect.setChecked(!mainHolder.cbxSelect.isChecked());
                }
            });
            mainHolder.cbxSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Index 0 keeps the main photo at the head of the selection. The listener
                    // fires only on a real change, so the uri is not added twice.
                    selectedIds.add(0, mainItem);
                } else {
                    selectedIds.remove(mainItem);
                }
            });
        }
    }

    private void bindHalf(ImageViewHolder halfHolder, int position) {
        // Outside delete mode the tile sits at position 1, so position 2 maps to productPhotos[1];
        // in delete mode, position 1 maps straight to productPhotos[1].
        final Uri item = productPhotos.get(deleteMode ? position : position - 1);
        // A recycled holder still carries the listener bound to its previous uri, which setChecked
        // would otherwise add to or remove from selectedIds.
        halfHolder.cbxSelect.setOnCheckedChangeListener(null);
        halfHolder.cbxSelect.setChecked(selectedIds.contains(item));
        halfHolder.cbxSelect.setVisibility(deleteMode ? View.VISIBLE : View.GONE);

        halfHolder.image.post(() -> {
            int width = halfHolder.image.getMeasuredWidth();
            halfHolder.image.getLayoutParams().height = width * PR_HEIGHT / PR_WIDTH;
            halfHolder.image.requestLayout();
        });
        loadImage(item, halfHolder.image);
        halfHolder.image.setOnClickListener(v -> {
            if (deleteMode) {
                halfHolder.cbxSelect.setChecked(!halfHolder.cbxSelect.isChecked());
            } else {
                // Reports the adapter position, not the list index, together with the uri.
                listener.onItemSelected(position, item);
            }
        });
        halfHolder.cbxSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Appended in check order; remove drops the first equal uri.
                selectedIds.add(item);
            } else {
                selectedIds.remove(item);
            }
        });
    }

    private void loadImage(Uri uri, ImageView target) {
        // The image is cropped to fill the view, and both the source and the resized image are
        // cached on disk.
        Glide.with(mContext).load(uri).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount and the index shift in bindHalf.
        if (position == 0) {
            return TYPE_FULL;
        } else if (position == 1 && !deleteMode) {
            // In delete mode, position 1 falls through to TYPE_HALF, since the tile is gone.
            return TYPE_ADD_MORE;
        } else {
            return TYPE_HALF;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the add-more tile.
        if (productPhotos.isEmpty()) {
            return 0;
        }
        // With three files this gives 4 cells outside delete mode (main, tile, two small) and 3
        // cells in delete mode.
        return deleteMode ? productPhotos.size() : productPhotos.size() + 1;
    }

    static class MainViewHolder extends RecyclerView.ViewHolder {
        final ImageView mainImage;
        final ImageView videoImage;
        final RelativeLayout imageContainer;
        final FrameLayout videoContainer;
        final AppCompatCheckBox cbxSelect;

        MainViewHolder(View itemView) {
            super(itemView);
            // Both image views are looked up; bindMain shows the container of one and hides the
            // other.
            mainImage = itemView.findViewById(R.id.image_main);
            videoImage = itemView.findViewById(R.id.image_main_video);
            imageContainer = itemView.findViewById(R.id.image_recycler);
            videoContainer = itemView.findViewById(R.id.video_relative);
            cbxSelect = itemView.findViewById(R.id.cbx_select);
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final AppCompatCheckBox cbxSelect;

        ImageViewHolder(View itemView) {
            super(itemView);
            // The small cell's layout reuses the image_main id for its single image.
            image = itemView.findViewById(R.id.image_main);
            cbxSelect = itemView.findViewById(R.id.cbx_select);
        }
    }

    static class AddMoreViewHolder extends RecyclerView.ViewHolder {
        final CardView cardView;

        AddMoreViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
