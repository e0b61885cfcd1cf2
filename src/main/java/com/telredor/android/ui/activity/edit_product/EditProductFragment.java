/*
 * Hosts one EditProductView inside a container and fills it with an existing product when a
 * product id is passed in the arguments. onCreate starts the product fetch and onViewCreated
 * builds the view, and these can finish in either order. populateUiWithOldProduct is called from
 * both, so whichever finishes second fills in the view. Camera images are downscaled into the
 * cache directory before the view gets them. Captured videos over the size limit are rejected, and
 * gallery picks are passed on as they are. The options menu and the view's gallery callback share
 * the delete and cancel items and switch between them to enter and leave delete mode.
 */
package com.telredor.android.ui.activity.edit_product;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.NewProductMetadata;
import com.telredor.android.model.NewProductResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.fragment.dialogs.ProductInReviewDialog;
import com.telredor.android.ui.fragment.sell.DescriptionActivity;
import com.telredor.android.ui.fragment.sell.OnGalleryViewCallback;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.widget.RoundedTabs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class EditProductFragment extends AbsFragment
        implements RoundedTabs.OnItemClickListener, EditProductView.Callback {

    /**
     * Bundle key for the product id; whether it is present decides between editing an existing
     * product and creating a new one.
     */
    private static final String EXTRA_EDIT_PRODUCT_ID = ".edit_product_id";
    /**
     * Request code for DescriptionActivity; onActivityResult finishes the host activity when that
     * screen returns RESULT_OK.
     */
    private static final int REQUEST_ACTIVITY_UPDATE_PRODUCT = 30;
    private String editableProductId;
    private FullProductInfo oldProduct;
    /**
     * Only read in onResume; when true, coming back to this screen goes straight to the profile
     * through screenAfterFinish.
     */
    private boolean shared = false;
    /**
     * Set on both success and error, so a view created after the fetch ends never shows a spinner
     * that nothing would hide.
     */
    private boolean productFetchFinished = false;
    /**
     * Compared in bytes in onVideoCaptured: 200 * 1024 * 1024 = 209,715,200, which still fits in
     * an int.
     */
    public static final int VIDEO_SIZE_MB = 200;

    public static EditProductFragment getInstance() {
        return new EditProductFragment();
    }

    /**
     * A null id returns a fragment without arguments, so onCreate starts no fetch and showView
     * calls setPhotoOperation for the create flow.
     */
    public static EditProductFragment getInstance(@Nullable String editableProductId) {
        EditProductFragment result = getInstance();
        if (editableProductId == null)
            return result;

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EDIT_PRODUCT_ID, editableProductId);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_EDIT_PRODUCT_ID)) {
            // edit product
            editableProductId = args.getString(EXTRA_EDIT_PRODUCT_ID);
            // The reply may arrive before the view exists; populateUiWithOldProduct then returns
            // early, and onViewCreated fills the view later because oldProduct is already set. On
            // error oldProduct stays null and only the spinner is hidden.
            dataManager().getProductFullInfo(editableProductId, new NetworkCallback<FullProductInfo>() {
                @Override
                public void onSuccess(FullProductInfo data) {
                    oldProduct = data;
                    productFetchFinished = true;
                    hideProgress();
                    populateUiWithOldProduct();
                }

                @Override
                public void onError(Throwable throwable) {
                    productFetchFinished = true;
                    hideProgress();
                }
            });
        }
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_tabs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner is shown only while an edit fetch is still pending. If the fetch has already
        // finished, no progress is shown.
        if (!productFetchFinished && editableProductId != null) {
            showProgress();
        }

        viewContainer = view.findViewById(R.id.container);
        // Both callbacks are empty, so the reply does not change this fragment's state.
        ZupaMartApp.getInstance().dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo data) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

        // The sheet must exist before showSheetDialogAfterSave runs, because that method looks up
        // its buttons without a null check.
        initSheetDialog();
        updateInfo();

        // showView must run before populateUiWithOldProduct, since the latter reads the view back
        // from the container's first child.
        showView();
        if (oldProduct != null) {
            populateUiWithOldProduct();
        }

        setHasOptionsMenu(true);

    }

    /**
     * Every method that talks to the editor casts child 0 of this container to EditProductView, so
     * the view added in showView has to stay the first child.
     */
    FrameLayout viewContainer;

    private void initSheetDialog() {
        sheetDialog = new BottomSheetDialog(getActivity());
        sheetDialog.setContentView(R.layout.bottom_sheet_new_product);
        if (sheetDialog.getWindow() != null)
            sheetDialog.getWindow().setDimAmount(0.3f);
    }

    /**
     * Hides the keyboard, builds the editor with a gallery callback that keeps the menu items in
     * step with the view's selection mode, and adds the editor to the container.
     */
    private void showView() {
        if (viewContainer == null) return;
        if(getAbsActivity() != null) {
            getAbsActivity().hideSoftKeyboard();
        }
        EditProductView view = new EditProductView(getContext(), new OnGalleryViewCallback() {
            @Override
            public void onSelectModeCanceled() {
                // Leaving select mode shows delete again. Once every file is deleted, both items
                // are hidden because there is nothing left to select.
                itemDelete.setVisible(true);
                itemCancel.setVisible(false);
            }

            @Override
            public void onAllFilesDeleted() {
                itemDelete.setVisible(false);
                itemCancel.setVisible(false);
            }

            @Override
            public void onClickVideo(String uri) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file path is resolved only to get an extension for the MIME lookup. If the
                // path cannot be resolved, an empty name is used, and the intent still carries the
                // original uri.
                String path = AppFileUtil.getPath(getContext(), Uri.parse(uri));
                String mediaFileName = path != null ? AppFileUtil.getFileName(path) : "";
                String fileExtension = AppFileUtil.extension(mediaFileName);

                // Create URI
                Uri video = Uri.parse(uri);
                intent.setDataAndType(video, MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension));
                startActivity(intent);
            }

            @Override
            public void onAddMoreClicked(boolean isShowVideo, boolean isShowImage) {
                // The dialog shows only the options the view allows; the dividers view5 and view2
                // follow the image and video flags.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                View layout = getLayoutInflater().inflate(R.layout.dialog_add_more, null);
                builder.setView(layout);
                LinearLayout video = layout.findViewById(R.id.btn_take_video);
                LinearLayout image = layout.findViewById(R.id.btn_take_photo);
                layout.findViewById(R.id.view5).setVisibility(isShowImage? View.VISIBLE : View.GONE);
                layout.findViewById(R.id.view2).setVisibility(isShowVideo? View.VISIBLE : View.GONE);
                video.setVisibility(isShowVideo? View.VISIBLE : View.GONE);
                image.setVisibility(isShowImage? View.VISIBLE : View.GONE);

                // The gallery option is never hidden, whatever the two flags say.
                LinearLayout selectImage = layout.findViewById(R.id.btn_select_photo);

                AlertDialog dialog = builder.create();
                dialog.show();

                TextView cancelText = layout.findViewById(R.id.cancel_text);

                cancelText.setOnClickListener(v -> {
                    dialog.dismiss();
                });

                // Each option hands the action to the editor view and then closes the dialog.
                video.setOnClickListener(v -> {
                    EditProductView editProductView = (EditProductView) viewContainer.getChildAt(0);
                    editProductView.clickAddVideo();
                    dialog.dismiss();
                });

                image.setOnClickListener(v -> {
                    EditProductView editProductView = (EditProductView) viewContainer.getChildAt(0);
                    editProductView.clickAddImage();
                    dialog.dismiss();
                });

                selectImage.setOnClickListener(v -> {
                    EditProductView editProductView = (EditProductView) viewContainer.getChildAt(0);
                    editProductView.clickAddFromGallery();
                    dialog.dismiss();
                });
            }
        });
        view.setCallback(this);
        // Only in create mode, since an edit starts from the fetched product's files.
        if (editableProductId == null) {
            view.setPhotoOperation();
        }

        viewContainer.addView(view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shared) {
            screenAfterFinish();
        }
    }

    /**
     * Starts the share flow at once and also shows the post-save sheet, so the user returns to
     * that sheet afterwards.
     */
    public void shareProduct(UserFullInfo user, NewProductResponse prod) {
        AppUISwitcher.shareProductUploaded(getActivity(), user, String.valueOf(prod.getProductId()));
        showSheetDialogAfterSave(user, prod);
    }

    private BottomSheetDialog sheetDialog;

    /**
     * The sheet cannot be dismissed by tapping outside or by going back, so the user has to choose
     * one of its three buttons. Share leaves it open, "more" starts a new product and finishes
     * this activity, and finish goes to the profile. The listeners are set again on each call, and
     * show is skipped if the sheet is already visible.
     */
    public void showSheetDialogAfterSave(UserFullInfo user, NewProductResponse prod) {
        sheetDialog.setCanceledOnTouchOutside(false);
        sheetDialog.setCancelable(false);

        sheetDialog.findViewById(R.id.share).setOnClickListener(view -> {
            AppUISwitcher.shareProductUploaded(getActivity(), user, String.valueOf(prod.getProductId()));

        });
        sheetDialog.findViewById(R.id.more).setOnClickListener(view -> {
            AppUISwitcher.launchNewProductActivity(getActivity());
            sheetDialog.dismiss();
            getActivity().finish();
        });

        sheetDialog.findViewById(R.id.finish).setOnClickListener(view -> {
            sheetDialog.dismiss();
            screenAfterFinish();
        });

        if (!sheetDialog.isShowing()) {
            sheetDialog.show();
        }
    }

    /**
     * Pressing OK reports RESULT_OK to the caller and closes the host activity.
     */
    private void showDialogReview() {
        ProductInReviewDialog d = new ProductInReviewDialog();
        d.setOkClickListener(() -> {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });

        d.show(getFragmentManager());
    }


    /**
     * The activity can be null when a callback fires after the fragment has been detached; then
     * nothing happens.
     */
    public void screenAfterFinish() {
        Activity activity = getActivity();
        if (activity != null) {
            AppUISwitcher.launchProfile(null, activity);
            activity.finish();
        }
    }

    /**
     * Camera capture goes through captureImage, so the result arrives in onImageCaptured. The
     * other picker methods below pass straight to AbsFragment.
     */
    @Override
    public void takePhoto() {
        captureImage();
    }

    @Override
    public void selectImage() {
        super.selectImage();
    }

    @Override
    public void selectImageAndVideo() {
        super.selectImageAndVideo();
    }

    @Override
    public void takeImage() {
        super.takeImage();
    }

    @Override
    public void takeVideo() {
        super.takeVideo();
    }

    /**
     * Needs oldProduct to be loaded, because its id selects the product that DescriptionActivity
     * edits.
     */
    @Override
    public void showInfo() {
        Intent intent = DescriptionActivity.getIntentForUpdateProduct(getContext(), oldProduct.id);
        startActivityForResult(intent, REQUEST_ACTIVITY_UPDATE_PRODUCT);
    }

    /**
     * The quit happens later, in onActivityResult, and only if DescriptionActivity returns
     * RESULT_OK.
     */
    @Override
    public void executeUpdateAndQuit() {
        showInfo();
    }

    /**
     * Reads only the bounds first, then picks a power-of-two sample size and decodes again. For
     * example, 4000x3000 halves to 2000x1500 (scale 2), but the next halving gives a height of
     * 750, which is below 1024, so it stops at scale 2.
     */
    @Override
    public void onImageCaptured(Uri imageUri, String desPath) {
        // downscale the captured image into the cache directory
        Uri finalUri = imageUri;
        try {
            ContentResolver resolver = getContext().getContentResolver();
            final int IMAGE_MAX_SIZE_WIDTH = 768;
            final int IMAGE_MAX_SIZE_HEIGHT = 1024;
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(imageUri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;

            while (true) {
                // Stops as soon as either half would fall below its limit, so neither side is
                // reduced below that limit. If the bounds decode fails, the width is -1 and the
                // scale stays 1.
                if (width_tmp / 2 < IMAGE_MAX_SIZE_WIDTH
                        || height_tmp / 2 < IMAGE_MAX_SIZE_HEIGHT) {
                    break;
                }

                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap b;
            try (InputStream in2 = resolver.openInputStream(imageUri)) {
                b = BitmapFactory.decodeStream(in2, null, o2);
            }

            // Create new file to store resized bitmap
            String newImagePath = imageUri.toString();
            // Keeps the last path segment of the uri, including its leading slash, as the cache
            // file name. A uri with no slash makes substring(-1) throw, which the catch turns into
            // using the original uri.
            File cacheFile = new File(getContext().getCacheDir(), newImagePath.substring(newImagePath.lastIndexOf('/')));
            try (FileOutputStream out = new FileOutputStream(cacheFile)) {
                // The bitmap is recycled only after it has been written, at JPEG quality 100.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                b.recycle();
            }

            finalUri = Uri.fromFile(cacheFile);

        } catch (Exception e2) {
            // Any failure, including a bitmap that could not be decoded, leaves finalUri as the
            // original capture, so the view still receives an image.
            e2.printStackTrace();
        }

        onImageCropped(finalUri);
    }

    @Override
    protected void onVideoCaptured(String path, String desPath) {
        if (path != null) {
            File videoFile = new File(path);

            // check for failed video size limit
            if (videoFile.length() >= (VIDEO_SIZE_MB * 1024 * 1024)) {
                Toast.makeText(getContext(), getString(R.string.error_video_size_limit), Toast.LENGTH_LONG).show();
                return;
            }

            // Checked before the container is read, because the capture can return after the view
            // has been torn down.
            if (fragmentWasClosed()) return;

            EditProductView editProductView = (EditProductView) viewContainer.getChildAt(0);
            // Wrapped in a one-element list so a captured video reaches the view by the same path
            // as gallery picks.
            List<Uri> fileList = Arrays.asList(Uri.fromFile(videoFile));
            editProductView.onImageVideoPicked(fileList);

        }
    }

    @Override
    protected void onImageVideoChoosed(List<Uri> list) {
        // Picked files go to the view without the downscaling applied to camera images.
        onImageVideoCropped(list);
    }

    private NewProductMetadata loadedData;
    /**
     * Null until onCreateOptionsMenu runs, so the gallery callbacks and the menu handler depend on
     * the menu having been created.
     */
    MenuItem itemDelete, itemCancel;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_files_delete, menu);
        itemDelete = menu.findItem(R.id.action_delete);
        itemCancel = menu.findItem(R.id.action_files_cancel);
        // The menu starts in browse mode: delete visible and cancel hidden.
        itemDelete.setVisible(true);
        itemCancel.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Delete turns on selection in the view and shows cancel; cancel reverses both.
        switch (id) {
            case R.id.action_delete:
                itemDelete.setVisible(false);
                itemCancel.setVisible(true);
                EditProductView editProductView = (EditProductView) viewContainer.getChildAt(0);
                editProductView.setDeleteMode(true);
                break;
            case R.id.action_files_cancel:
                EditProductView editProductView2 = (EditProductView) viewContainer.getChildAt(0);
                editProductView2.setDeleteMode(false);
                itemDelete.setVisible(true);
                itemCancel.setVisible(false);
                break;
        }
        // Returns true for every item, handled or not, so no item reaches the superclass handler.
        return true;
    }

    /**
     * Sets the screen title; the item is usually still null on the first pass, because the menu is
     * created after the view.
     */
    private void updateInfo() {
        getActivity().setTitle(R.string.edit_media);
        if (itemDelete != null)
            itemDelete.setVisible(true);
    }

    public void onImageCropped(Uri imageUri) {
        // Avoids the cast on a container whose view is gone.
        if (fragmentWasClosed()) return;

        EditProductView editProductView = (EditProductView) viewContainer.getChildAt(0);
        editProductView.onPhotoPicked(imageUri);
    }

    public void onImageVideoCropped(List<Uri> fileList) {
        if (fragmentWasClosed()) return;

        EditProductView editProductView = (EditProductView) viewContainer.getChildAt(0);
        editProductView.onImageVideoPicked(fileList);
    }

    private void populateUiWithOldProduct() {
        // A null container means the view has not been created yet; the call from onViewCreated
        // fills it in later.
        if (viewContainer == null) return;
        EditProductView editProductView = (EditProductView) viewContainer.getChildAt(0);
        editProductView.initWithOldProduct(oldProduct);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from DescriptionActivity are handled here; other request codes are left to
        // the superclass.
        if (requestCode == REQUEST_ACTIVITY_UPDATE_PRODUCT) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
    }
}
