/*
 * Lets the user gather photos and one video for a new or edited product listing and shows them in
 * a three-column grid. Buttons set currentOperation and ask the Callback to take or pick media.
 * The picked URIs are handed to the ProductImagesCoordinator, which also receives this view as its
 * ProgressView. refreshState reads the coordinator's list and, through setItemsIntoAdapter, sorts
 * out the video, applies the size and count limits, and writes the result back to both the
 * coordinator and the adapter. Delete mode turns the Done button into a delete action on the
 * adapter's selection.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.ProductImagesCoordinator;
import com.telredor.android.model.ProductImagesCoordinatorImpl;
import com.telredor.android.ui.fragment.sell.OnGalleryViewCallback;
import com.telredor.android.ui.fragment.sell.OnItemSelectedListener;
import com.telredor.android.ui.fragment.sell.ProductFilesAdapter;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.utils.callbacks.ProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewProductGalleryView extends FrameLayout
        implements View.OnClickListener, ProgressView, OnItemSelectedListener {

    private ImageView listingImage;
    /**
     * Set only by setDeleteMode; it decides whether Done deletes the selection or moves on.
     */
    private boolean isDeleteMode;

    /**
     * The host must supply this through setCallback before any button click or click method runs,
     * since those call it without a null check.
     */
    public interface Callback {

        void takeImage();

        void selectImage();

        void takePhoto();

        void takeVideo();

        void selectImageAndVideo();

        void executeUpdateAndQuit();

        void showInfo();
    }

    /**
     * Records which button started a pick, so the picked-result methods know whether to add what
     * comes back.
     */
    private enum CurrentOperation {
        ADDING, TAKE, TAKE_VIDEO, SELECT, CHANGING, DELETING, NONE
    }

    private ProductImagesCoordinator coordinator;
    private RecyclerView recycler;
    private NestedScrollView nestedScrollView;
    private MaterialDialog materialDialog;
    private Button btnDone;
    private ProductFilesAdapter adapter;
    private int replacingIndex = -1;
    private LinearLayout layoutDone;
    /**
     * Non-null once initWithOldProduct has run; it switches Done to executeUpdateAndQuit and makes
     * getPickedImages return an empty list.
     */
    private FullProductInfo oldProduct;
    private Callback callback;
    private CurrentOperation currentOperation;
    private View viewNoImages;
    private OnGalleryViewCallback listener;
    /**
     * Set true only when setItemsIntoAdapter keeps a video. It is cleared when a deletion removes
     * that video. It chooses the limit of 19 files with a video or 18 without.
     */
    private boolean hasVideo;

    public NewProductGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewProductGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public NewProductGalleryView(Context context, OnGalleryViewCallback callback) {
        super(context);
        init(context);
        // The listener is only set by this constructor. Views built from XML leave it null, and
        // the Done, delete-mode, add-more and video paths then tell no one.
        this.listener = callback;
    }

    /**
     * Starts a new product in the coordinator before refreshState first reads its list.
     */
    public void init(Context context) {
        if (isInEditMode()) return;
        inflate(context, R.layout.view_new_product_gallery, this);
        coordinator = new ProductImagesCoordinatorImpl(this, ZupaMartApp.getInstance().dataManager());
        coordinator.startCreatingNewProduct();
        findViews();
        initViews();
    }

    private void findViews() {
        viewNoImages = findViewById(R.id.fl_new_container);
        btnDone = findViewById(R.id.btnDone);
        recycler = findViewById(R.id.image_recycler);
        nestedScrollView = findViewById(R.id.nested_recycler);
        listingImage = findViewById(R.id.listing_bg_image);
        layoutDone = findViewById(R.id.layoutDone);
    }

    private void initViews() {
        findViewById(R.id.btn_select_photo).setOnClickListener(this);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_take_video).setOnClickListener(this);
        btnDone.setOnClickListener(this);
        initRecycler();
        refreshState();
    }

    private void initRecycler() {
        adapter = new ProductFilesAdapter(getContext(), this);
        // Adapter position 0 spans all three columns and every other item takes one cell, so the
        // first item fills its own row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Reset first; each click method then sets its own operation, and Done leaves it at NONE.
        currentOperation = CurrentOperation.NONE;
        switch (v.getId()) {
            case R.id.btn_select_photo:
                clickAddFromGallery();
                break;
            case R.id.btn_take_photo:
                clickAddImage();
                break;
            case R.id.btn_take_video:
                clickAddVideo();
                break;
            case R.id.btnDone:
                if (isDeleteMode) {
                    // Removes the selected URIs from the adapter's list and hands the list back.
                    // The adapter's delete mode is left unchanged because isDeleted is false.
                    List<Uri> selected = adapter.getSelectedIds();
                    List<Uri> photos = adapter.getProductPhotos();
                    photos.removeAll(selected);
                    adapter.setProductPhotos(photos);
                    setDeleteMode(false, false);
                    hasVideo = hasVideo && !adapter.isVideoToDelete();
                    // Once the list is empty the placeholder returns and the listener is told.
                    if (photos.isEmpty()) {
                        refreshState();
                        if (listener != null) listener.onAllFilesDeleted();
                    }
                } else {
                    if (oldProduct != null) {
                        callback.executeUpdateAndQuit();
                    } else {
                        callback.showInfo();
                    }
                }
                break;
        }
    }

    public void clickAddImage() {
        replacingIndex = -1;
        currentOperation = CurrentOperation.TAKE;
        callback.takeImage();
    }

    public void clickAddFromGallery() {
        replacingIndex = -1;
        currentOperation = CurrentOperation.SELECT;
        callback.selectImageAndVideo();
    }

    public void clickAddVideo() {
        replacingIndex = -1;
        currentOperation = CurrentOperation.TAKE_VIDEO;
        callback.takeVideo();
    }


    /**
     * An empty coordinator list shows the placeholder and background image and hides the grid and
     * Done. Otherwise the reverse happens and the list goes through setItemsIntoAdapter. It runs
     * after setup, after loading an old product, after each loading dialog and when a deletion
     * empties the list.
     */
    private void refreshState() {
        List<Uri> productPhotos = coordinator.getProductPhotos();
        if (productPhotos.isEmpty()) {
            layoutDone.setVisibility(GONE);
            listingImage.setVisibility(VISIBLE);
            recycler.setVisibility(GONE);
            nestedScrollView.setVisibility(GONE);
            viewNoImages.setVisibility(VISIBLE);
        } else {
            layoutDone.setVisibility(VISIBLE);
            recycler.setVisibility(VISIBLE);
            nestedScrollView.setVisibility(VISIBLE);
            viewNoImages.setVisibility(GONE);
            listingImage.setVisibility(GONE);
            setItemsIntoAdapter(productPhotos);
        }
    }

    /**
     * Sorts the URIs into images and videos by extension.
     */
    private void setItemsIntoAdapter(List<Uri> productPhotos) {
        List<Uri> videos = new ArrayList<>();
        hasVideo = false;
        for (Uri uri : productPhotos) {
            String realPath = AppFileUtil.getPath(getContext(), uri);
            String fileName = realPath != null ? AppFileUtil.getFileName(realPath) : "";
            String extension = AppFileUtil.extension(fileName);
            // Falls back to the URI's own path suffix, including the dot, when no file name can be
            // resolved and the path has one.
            if (extension.equals("") && uri.getPath().lastIndexOf(".") >= 0) {
                extension = uri.getPath().substring(uri.getPath().lastIndexOf("."));
            }
            // Comparison ignores case, and anything other than these three extensions counts as
            // video.
            if (!(extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg")
                    || extension.equalsIgnoreCase(".jpeg"))) {
                videos.add(uri);
            }
        }
        // Only the first video is considered, and a toast warns when there are more. If it is
        // within the size limit, every video is removed and that one is put at index 0. If it is
        // too large, the list is left as it is and hasVideo stays false.
        if (!videos.isEmpty()) {
            if (videos.size() > 1) {
                Toast.makeText(getContext(), R.string.error_video_limit, Toast.LENGTH_SHORT).show();
            }
            Uri uri = videos.get(0);
            String videoPath = AppFileUtil.getPath(getContext(), uri);
            File file = new File(videoPath != null ? videoPath : uri.getPath());
            // The limit is 50,000,000 bytes of the file the URI resolves to.
            if (file.length() > 50000000L) {
                Toast.makeText(getContext(), R.string.error_video_size_limit, Toast.LENGTH_SHORT).show();
            } else {
                productPhotos.removeAll(videos);
                productPhotos.add(0, uri);
                hasVideo = true;
            }
        }
        // A list of 20 items with a video keeps its first 19. A list of 19 without one keeps its
        // first 18.
        if (productPhotos.size() > 19 && hasVideo) {
            Toast.makeText(getContext(), R.string.error_files_limit, Toast.LENGTH_SHORT).show();
            productPhotos = productPhotos.subList(0, 19);
        } else if (productPhotos.size() > 18 && !hasVideo) {
            Toast.makeText(getContext(), R.string.error_files_limit, Toast.LENGTH_SHORT).show();
            productPhotos = productPhotos.subList(0, 18);
        }
        coordinator.addPhotosToProduct(productPhotos);
        adapter.setProductPhotos(productPhotos);
    }

    /**
     * A single photo is added only for ADDING, TAKE or SELECT; other operations, including
     * TAKE_VIDEO, drop it.
     */
    public void onPhotoPicked(@NonNull Uri photo) {
        switch (currentOperation) {
            case ADDING:
            case TAKE:
            case SELECT:
                coordinator.addPhotoToProduct(photo);
                break;
        }
    }

    public void setDeleteMode(boolean value, boolean isDeleted) {
        // The adapter is only told when isDeleted is true. Leaving delete mode always notifies the
        // listener, when there is one.
        if (isDeleted) {
            adapter.setDeleteMode(value);
        }
        isDeleteMode = value;
        if (value) {
            btnDone.setText(R.string.delete);
        } else {
            btnDone.setText(R.string.next);
            if (listener != null) listener.onSelectModeCanceled();
        }
    }

    /**
     * Both branches add through addFilesToProduct. The NONE, CHANGING and DELETING operations add
     * nothing.
     */
    public void onImageVideoPicked(@NonNull List<Uri> photos) {
        switch (currentOperation) {
            case ADDING:
            case TAKE:
            case SELECT:
                coordinator.addFilesToProduct(photos, getContext());
                break;
            case TAKE_VIDEO:
                coordinator.addFilesToProduct(photos, getContext());
                break;
        }
    }

    /**
     * Returns the URI paths of the coordinator's photos, in order, for a new product.
     */
    public ArrayList<String> getPickedImages() {
        if (oldProduct == null) {
            List<Uri> photos = coordinator.getProductPhotos();
            ArrayList<String> pickedImages = new ArrayList<>(photos.size());
            for (int i = 0, count = photos.size(); i < count; i++) {
                pickedImages.add(photos.get(i).getPath());
            }
            return pickedImages;
        }
        return new ArrayList<>();
    }

    public List<String> getDeletedImages() {
        return Collections.emptyList();
    }

    @UiThread
    public void initWithOldProduct(@NonNull FullProductInfo info) {
        oldProduct = info;
        coordinator.startEditingOldProduct(info);
        refreshState();
    }

    @Override
    public void showLoading() {
        // Dismisses any earlier dialog so only one is held, and runs refreshState first.
        hideLoadingAndRefresh();
        materialDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_progress_title)
                .content(R.string.dialog_progress_message)
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    @Override
    public void showLoading(@NonNull String message) {
        hideLoadingAndRefresh();
        materialDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_progress_title)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void showLoading(@StringRes int messageId) {
        hideLoadingAndRefresh();
        materialDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_progress_title)
                .content(messageId)
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    @Override
    public void hideLoadingAndRefresh() {
        // Clearing the field keeps the next call from dismissing the same dialog twice.
        if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        refreshState();
    }

    @Override
    public void showErrorMessage(@NonNull String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorMessage(@StringRes int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets the host mark a photo capture started outside this view, so onPhotoPicked will accept
     * the result.
     */
    public void setPhotoOperation() {
        currentOperation = CurrentOperation.TAKE;
    }

    @Override
    public void onClickAddMore() {
        // With no video, 18 or more items asks for (true, false). With a video, 19 or more only
        // shows a toast. Otherwise it asks for (!hasVideo, true): 10 items with no video give
        // (true, true), and 10 with a video give (false, true).
        if (adapter.getProductPhotos().size() >= 18 && !hasVideo) {
            if (listener != null) listener.onAddMoreClicked(true, false);
        } else if (adapter.getProductPhotos().size() >= 19 && hasVideo) {
            Toast.makeText(getContext(), R.string.error_files_limit, Toast.LENGTH_SHORT).show();
        } else {
            if (listener != null) listener.onAddMoreClicked(!hasVideo, true);
        }
    }

    @Override
    public void onClickVideo(Uri uri) {
        if (listener != null) listener.onClickVideo(uri.getPath());
    }

    @Override
    public void onItemSelected(int position, Uri uri) {
        // Skipped while a video is present. Otherwise the URI is removed from the adapter's list
        // and passed to addAsMain.
        if (!hasVideo) {
            adapter.getProductPhotos().remove(uri);
            adapter.addAsMain(uri);
        }
    }
}
