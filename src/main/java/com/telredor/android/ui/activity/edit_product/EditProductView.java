/*
 * Shows a product's photos and optional video as a gallery and routes add, delete and done actions
 * for a new or edited listing. `init` creates a `ProductImagesCoordinator` that holds the
 * product's list of photo URIs. `refreshState` reads that list and either shows the empty
 * placeholder or fills a three-column grid backed by `EditFilesAdapter`. A button click records a
 * `currentOperation` and asks the host `Callback` to capture or pick media. The host hands the
 * result back through `onPhotoPicked` or `onImageVideoPicked`, which act only when the recorded
 * operation fits. The fields `hasVideo`, `video` and `oldProduct` are shared state that change the
 * limit counts, delete checks, main-image handling and what Done does.
 */
package com.telredor.android.ui.activity.edit_product;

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
import com.telredor.android.model.ProductImage;
import com.telredor.android.model.ProductImagesCoordinator;
import com.telredor.android.model.ProductImagesCoordinatorImpl;
import com.telredor.android.model.Video;
import com.telredor.android.model.sell.OnVideoUploadedListener;
import com.telredor.android.ui.fragment.sell.OnGalleryViewCallback;
import com.telredor.android.ui.fragment.sell.OnItemSelectedListener;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.utils.callbacks.ProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements `ProgressView` because the coordinator is built with this view and can call back to
 * show or hide the progress dialog and refresh the grid.
 */
public class EditProductView extends FrameLayout implements View.OnClickListener, ProgressView, OnItemSelectedListener, OnVideoUploadedListener {

    private ProductImagesCoordinator coordinator;
    private EditFilesAdapter adapter;
    private Button btnDone;
    private RecyclerView recycler;
    private NestedScrollView nestedScrollView;
    private ImageView listingImage;
    private View viewNoImages;
    private Callback callback;
    /**
     * if editing - here will be old product
     */
    private FullProductInfo oldProduct;
    private MaterialDialog materialDialog;
    /**
     * Set by every click; the pick handlers read it to decide whether to act on a returned file.
     */
    private CurrentOperation currentOperation;
    private int replacingIndex = -1;
    /**
     * While true, `btnDone` deletes the selected grid items instead of moving on.
     */
    private boolean isDeleteMode;
    /**
     * Set only by the `(Context, OnGalleryViewCallback)` constructor. It receives add-more,
     * video-click, select-mode-cancel and all-deleted events.
     */
    private OnGalleryViewCallback listener;
    /**
     * True once the product has or is given a video. The video's thumbnail then fills one entry of
     * the photo list, which shifts the limit checks and blocks main-image changes.
     */
    private boolean hasVideo;
    private LinearLayout layoutDone;
    /**
     * Comes from the old product or from `onVideoUploaded`; its URL and id are used for deletion
     * and playback.
     */
    private Video video;

    public EditProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * `init` runs before `listener` is assigned, which is fine because `init` never touches
     * `listener`.
     */
    public EditProductView(Context context, OnGalleryViewCallback listener) {
        super(context);
        init(context);
        this.listener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns early in the layout editor preview, so the coordinator and views stay unset there.
     * The coordinator must be created and started before `initViews`, because `initViews` ends in
     * `refreshState`, which reads `coordinator.getProductPhotos()`.
     */
    public void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        View.inflate(context, R.layout.view_new_product_gallery, this);
        coordinator = new ProductImagesCoordinatorImpl(this, ZupaMartApp.getInstance().dataManager());
        ((ProductImagesCoordinatorImpl)coordinator).setVideoUploadedListener(this);
        coordinator.startCreatingNewProduct();
        findViews();
        initViews();

    }

    private void findViews() {
        viewNoImages = findViewById(R.id.fl_new_container);
        btnDone = findViewById(R.id.btnDone);
        recycler = findViewById(R.id.image_recycler);
        listingImage = findViewById(R.id.listing_bg_image);
        nestedScrollView = findViewById(R.id.nested_recycler);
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
        adapter = new EditFilesAdapter(getContext(), this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Position 0 spans all three columns and the rest take one each. For example, seven items
        // lay out as rows of 1, 3 and 3.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                }
                return 1;
            }
        });
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Resetting to NONE first means a Done click leaves no pending operation, so late pick
        // results are ignored until another add button is pressed.
        currentOperation = CurrentOperation.NONE;
        switch (v.getId()) {
            case R.id.btn_take_photo:
                clickAddImage();
                break;
            case R.id.btn_select_photo:
                clickAddFromGallery();
                break;
            case R.id.btn_take_video:
                clickAddVideo();
                break;
            case R.id.btnDone:
                if (isDeleteMode) {
                    // Selecting as many items as the list holds would leave the product empty.
                    if (adapter.getSelectedIds().size() == adapter.getProductPhotos().size()) {
                        // means that all photos will be removed, show error
                        Toast.makeText(getContext(), R.string.error_delete_all_products, Toast.LENGTH_LONG).show();
                    } else {
                        // The video's thumbnail is one list entry. With 4 entries (thumbnail plus
                        // 3 photos), selecting the 3 photos while the video is also marked gives 3
                        // == 4 - 1, so nothing would remain.
                        if (adapter.isVideoToDelete() && adapter.getProductPhotos().size() > 0) {
                            if (adapter.getSelectedIds().size() == (adapter.getProductPhotos().size() - 1)) {
                                // means that all photos will be removed, show error
                                Toast.makeText(getContext(), R.string.error_delete_all_products, Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        deleteImages(adapter.getSelectedIds());
                    }
                } else {
                    // Outside delete mode, an edit goes straight to update-and-quit, while a new
                    // product moves on to the info step.
                    if (oldProduct != null) {
                        callback.executeUpdateAndQuit();
                    } else {
                        callback.showInfo();
                    }
                }
                break;
        }
    }

    /**
     * Deletes the video first, using the stored `video`'s URL and id, then asks the coordinator to
     * delete each selected photo. It removes the same URIs from the adapter's list and hands the
     * list back with the video flag false. Leaving delete mode also reports select-mode-cancel to
     * `listener`.
     */
    public void deleteImages(List<Uri> selectedIds) {
        List<Uri> productPhotos = adapter.getProductPhotos();

        if(adapter.isVideoToDelete()) {
            hasVideo = false;
            coordinator.deleteVideoFromProduct(Uri.parse(video.getUrl()), video.getId());
        }

        for (Uri uri : selectedIds) {
            coordinator.deletePhotoFromProduct(uri);
        }
        productPhotos.removeAll(selectedIds);
        adapter.setProductPhotos(productPhotos, false);
        setDeleteMode(false);
        // Only an empty result refreshes, which shows the placeholder, and tells `listener` every
        // file is gone.
        if (productPhotos.isEmpty()) {
            refreshState();
            listener.onAllFilesDeleted();
        }
    }

    /**
     * Each add method clears `replacingIndex` and records its operation before asking the host, so
     * the returned file is accepted.
     */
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
     * An empty list hides the grid, scroll view and Done row and shows the placeholder and listing
     * image. Otherwise the grid is shown and refilled along with the current `hasVideo` flag.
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

    private void setItemsIntoAdapter(List<Uri> productPhotos) {
        adapter.setProductPhotos(productPhotos, hasVideo);
    }

    /**
     * Acts only for ADDING, TAKE or SELECT; a photo arriving under TAKE_VIDEO or NONE is dropped.
     */
    public void onPhotoPicked(@NonNull Uri path) {
        switch (currentOperation) {
            case ADDING:
            case TAKE:
            case SELECT:
                coordinator.addPhotoToProduct(path);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the adapter first, then relabels the button to Delete or Next. Only leaving delete
     * mode notifies `listener`.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        adapter.setDeleteMode(isDeleteMode);
        this.isDeleteMode = isDeleteMode;
        if (isDeleteMode) {
            btnDone.setText(R.string.delete);
        } else {
            btnDone.setText(R.string.next);
            listener.onSelectModeCanceled();
        }
    }

    /**
     * Returns at once unless the pending operation is ADDING, TAKE, TAKE_VIDEO or SELECT.
     */
    public void onImageVideoPicked(@NonNull List<Uri> filesUrls) {
        switch (currentOperation) {
            case ADDING:
                break;
            case TAKE:
                break;
            case TAKE_VIDEO:
                break;
            case SELECT:
                break;
            default:
                return;
        }

        // With a video, one entry of the list is the video's thumbnail, which takes no photo slot.
        final int photoCount = coordinator.getProductPhotos().size() - (hasVideo ? 1 : 0);
        String extension = null;
        List<Uri> videos = new ArrayList<>();
        List<Uri> images = new ArrayList<>();

        for(Uri uri : filesUrls) {
            // Takes the extension from the file name of the resolved path. If that yields an empty
            // string, it falls back to the URI path from its last dot, dot included, or to empty
            // when the path has no dot.
            String path = AppFileUtil.getPath(getContext(), uri);
            if(path != null) {
                extension = AppFileUtil.getFileName(path);
            } else {
                extension = "";
            }
            extension = AppFileUtil.extension(extension);
            if(extension.equals("")) {
                int dotIndex = uri.getPath().lastIndexOf(".");
                extension = dotIndex >= 0 ? uri.getPath().substring(dotIndex) : "";
            }
            // The match ignores case. Anything that is not .png, .jpg or .jpeg is sorted as a
            // video.
            if(extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")) {
                images.add(uri);
            } else {
                videos.add(uri);
            }
        }

        // A video can be added only if the product has none. When several are picked, the error is
        // shown and only the first one is tried.
        if(!videos.isEmpty()) {
            if(hasVideo || videos.size() > 1) {
                //show error
                Toast.makeText(getContext(), R.string.error_video_limit, Toast.LENGTH_SHORT).show();
            }

            if(!hasVideo) {
                // if there's a new video
                String videoPath = AppFileUtil.getPath(getContext(), videos.get(0));
                // Falls back to the URI's own path when the resolver returns no file path.
                File file = new File(videoPath != null ? videoPath : videos.get(0).getPath());
                long length = file.length();
                // 50 * 1000000 is 50,000,000 bytes. A larger video is refused with a toast and
                // `hasVideo` stays false.
                if(length > (50 * 1000000)) {
                    // file too large
                    Toast.makeText(getContext(), R.string.error_video_size_limit, Toast.LENGTH_SHORT).show();
                } else {
                    coordinator.addFilesToProduct(Arrays.asList(videos.get(0)), getContext());
                    // The flag is set at once, but the `Video` object only arrives later through
                    // `onVideoUploaded`.
                    hasVideo = true;
                }
            }
        }

        // 18 is the photo limit; a video takes its own slot on top. The photos already on the
        // product count toward it along with the new images.
        if(photoCount + images.size() > 18) {
            Toast.makeText(getContext(), R.string.error_files_limit, Toast.LENGTH_SHORT).show();
            // Keeps only what fits. With 15 photos already and 5 new images, 15 + 5 = 20 > 18, so
            // the first 18 - 15 = 3 images are added.
            images = images.subList(0, 18 - photoCount);
        }
        coordinator.addFilesToProduct(images, getContext());
    }

    /**
     * A new product gets one entry per photo from `AppFileUtil.getPath`, which this class
     * elsewhere treats as possibly null. An edited product gets an empty list.
     */
    public ArrayList<String> getPickedImages() {
        if (oldProduct == null) {
            List<Uri> productPhotos = coordinator.getProductPhotos();
            ArrayList<String> paths = new ArrayList<>(productPhotos.size());
            for (int i = 0, productPhotosSize = productPhotos.size(); i < productPhotosSize; i++) {
                Uri uri = productPhotos.get(i);
                String path = AppFileUtil.getPath(getContext(), uri);
                paths.add(path);
            }
            return paths;
        } else {
            return new ArrayList<>();
        }
    }

    @UiThread
    public void initWithOldProduct(@NonNull FullProductInfo product) {
        this.oldProduct = product;
        coordinator.startEditingOldProduct(product);
        if(product.video != null) {
            hasVideo = true;
            video = product.video;
        } else if(product.mainImage != null) {
            ProductImage moveToFirst = null;
            for(ProductImage currentImage : product.productImages) {
                // Only the first image whose `image` equals `mainImage` is moved.
                if(currentImage.image.equals(product.mainImage)) {
                    moveToFirst = currentImage;
                    break;
                }
            }
            if(moveToFirst != null) {
                product.productImages.remove(moveToFirst);
                product.productImages.add(0, moveToFirst);
            }
        }
        refreshState();
    }

    @Override
    public void showLoading() {
        // Dismissing any open dialog first keeps a single progress dialog on screen. The dialog is
        // indeterminate and cannot be cancelled.
        hideLoadingAndRefresh();
        materialDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_progress_title)
                .content(R.string.dialog_progress_message)
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    @Override
    public void showLoading(@NonNull String content) {
        hideLoadingAndRefresh();
        materialDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_progress_title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void showLoading(@StringRes int message) {
        hideLoadingAndRefresh();
        materialDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_progress_title)
                .content(message)
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    @Override
    public void hideLoadingAndRefresh() {
        // Clearing the field lets repeated calls pass safely. The refresh always runs, so
        // coordinator changes reach the grid.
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
    public void showErrorMessage(@StringRes int message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void setPhotoOperation() {
        currentOperation = CurrentOperation.TAKE;
    }

    @Override
    public void onClickAddMore() {
        // Counts grid entries, so with a video 19 means 18 photos plus the thumbnail. For example,
        // 10 entries without a video gives `onAddMoreClicked(true, true)`, while with a video it
        // gives `(false, true)`.
        if(adapter.getProductPhotos().size() >= 18 && !hasVideo) {
            listener.onAddMoreClicked(true, false);
        } else if(adapter.getProductPhotos().size() >= 19 && hasVideo) {
            Toast.makeText(getContext(), R.string.error_files_limit, Toast.LENGTH_SHORT).show();
        } else {
            listener.onAddMoreClicked(!hasVideo, true);
        }
    }

    @Override
    public void onClickVideo(Uri video) {
        // The URL comes from the stored `video` field rather than the argument.
        listener.onClickVideo(this.video.getUrl());
    }

    @Override
    public void onItemSelected(int position, Uri url) {
        // A main image is chosen only when there is no video. The URI is moved to the front of the
        // adapter's list and the coordinator is told.
        if(!hasVideo) {
            adapter.getProductPhotos().remove(url);
            adapter.addAsMain(url);
            coordinator.setAsMain(url);
        }
    }

    /**
     * The pending add action, which the pick handlers check before using a returned file.
     */
    private enum CurrentOperation {
        ADDING, TAKE, TAKE_VIDEO, SELECT, CHANGING, DELETING, NONE
    }

    @Override
    public void onVideoUploaded(Video video) {
        // Stores the uploaded video so deletion and playback can use its id and URL.
        this.video = video;
    }

    /**
     * Implemented by the host. The take and select methods start capture or picking, with results
     * returned through `onPhotoPicked` or `onImageVideoPicked`. `executeUpdateAndQuit` ends an
     * edit and `showInfo` continues a new product.
     */
    public interface Callback {

        void takeImage();

        void takePhoto();

        void takeVideo();

        void selectImage();

        void selectImageAndVideo();

        void executeUpdateAndQuit();

        void showInfo();

    }
}
