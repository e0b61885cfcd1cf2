/*
 * Hosts a gallery view where the seller gathers photos and videos for a listing, and moves them on
 * to the description screen. Capture and pick results from the base fragment arrive in
 * onImageCaptured, onVideoCaptured and onImageVideoChoosed, which forward them to the
 * NewProductGalleryView, always taken as the first child of viewContainer. The delete and cancel
 * menu items toggle the gallery's delete mode, and the gallery's own callbacks keep those items
 * and the title in step. In edit mode the fragment fetches the existing product in onCreate and
 * loads it into the gallery once it arrives.
 */
package com.telredor.android.ui.fragment.sell;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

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
import com.telredor.android.utils.animations.ViewPagerAnimation;
import com.telredor.android.widget.NewProductGalleryView;
import com.telredor.android.widget.RoundedTabs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class NewProductFragment extends AbsFragment
    implements RoundedTabs.OnItemClickListener, NewProductGalleryView.Callback {

  /**
   * Argument key for the product id; when it is absent the fragment runs in create mode.
   */
  private static final String EXTRA_EDIT_PRODUCT_ID = ".edit_product_id";
  /**
   * Upper bound for recorded videos in mebibytes: 50 * 1048576 gives 52,428,800 bytes, and a file
   * of that size or larger is rejected.
   */
  public static final int VIDEO_SIZE_MB = 50;

  private NewProductMetadata loadedData;

  /**
   * Built in onViewCreated and reused by showSheetDialogAfterSave once a product has been saved.
   */
  private BottomSheetDialog sheetDialog;
  /**
   * When true, onResume leaves straight for the main screen.
   */
  private boolean shared = false;
  private boolean photoCaptured;

  private String editableProductId;
  private FullProductInfo oldProduct;
  private ViewPagerAnimation viewPagerAnimation;
  private boolean firstTimeShown;
  FrameLayout viewContainer;
  /**
   * Assigned in onCreateOptionsMenu; every method that toggles them relies on the menu having been
   * created first.
   */
  MenuItem itemDelete;
  MenuItem itemCancel;

  public interface ImageCropCallback {
    void cropImage(@NonNull Uri uri);
  }

  public static NewProductFragment getInstance() {
    return new NewProductFragment();
  }

  public static NewProductFragment getInstance(@Nullable String editableProductId) {
    NewProductFragment fragment = NewProductFragment.getInstance();

    // A null id gives the same fragment as the no-argument factory, with no arguments bundle at
    // all.
    if (editableProductId == null) return fragment;

    Bundle args = new Bundle();
    args.putString(EXTRA_EDIT_PRODUCT_ID, editableProductId);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null && args.containsKey(EXTRA_EDIT_PRODUCT_ID)) {
      editableProductId = args.getString(EXTRA_EDIT_PRODUCT_ID);
      // The result may arrive before or after the view exists; populateUiWithOldProduct expects
      // the gallery view to be in the container already.
      dataManager().getProductFullInfo(editableProductId, new NetworkCallback<FullProductInfo>() {
        @Override
        public void onSuccess(FullProductInfo model) {
          oldProduct = model;
          hideProgress();

          populateUiWithOldProduct();
        }

        @Override
        public void onError(Throwable e) {
          hideProgress();
        }
      });
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_with_tabs, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Progress is shown only while an edit-mode fetch is still pending; both fetch callbacks hide
    // it.
    if (oldProduct == null && editableProductId != null) {
      showProgress();
    }

    viewContainer = view.findViewById(R.id.container);

    ZupaMartApp.getInstance().dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
      @Override
      public void onSuccess(UserFullInfo model) {

      }

      @Override
      public void onError(Throwable e) {

      }
    });

    // The sheet must exist before showSheetDialogAfterSave can wire its buttons.
    initSheetDialog();
    // Starts with the Sell title; adding media later switches it through updateInfo(true).
    updateInfo(false);

    showView();
    // Requests the options menu, which is where itemDelete and itemCancel get assigned.
    setHasOptionsMenu(true);
  }

  private void initSheetDialog() {
    sheetDialog = new BottomSheetDialog(getActivity());
    sheetDialog.setContentView(R.layout.bottom_sheet_new_product);
    if (sheetDialog.getWindow() != null) {
      sheetDialog.getWindow().setDimAmount(0.3f);
    }
  }

  private void showView() {
    // Without a container no gallery view is added.
    if(viewContainer == null){
      return;
    }

    if (getAbsActivity() != null) {
      getAbsActivity().hideSoftKeyboard();
    }

    NewProductGalleryView view = new NewProductGalleryView(getContext(), new OnGalleryViewCallback() {
      @Override
      public void onSelectModeCanceled() {
        // Leaving select mode brings back the delete item and hides cancel, the same state the
        // action_files_cancel menu path sets.
        itemDelete.setVisible(true);
        itemCancel.setVisible(false);
      }

      @Override
      public void onAllFilesDeleted() {
        // With no media left, both items hide and the title returns to Sell.
        itemDelete.setVisible(false);
        itemCancel.setVisible(false);
        updateInfo(false);
      }

      @Override
      public void onClickVideo(String cacheImagePath) {
        // The cache file is shared through the app's FileProvider with a read grant, so an
        // external video player can open it.
        Uri uri =
            FileProvider.getUriForFile(getActivity(), "com.telredor.android.provider", new File(cacheImagePath));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
      }

      @Override
      public void onAddMoreClicked(boolean videoAllowed, boolean photoAllowed) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        View view1 = getLayoutInflater().inflate(R.layout.dialog_add_more, null);
        alertDialog.setView(view1);

        LinearLayout takeVideo = view1.findViewById(R.id.btn_take_video);
        LinearLayout takePhoto = view1.findViewById(R.id.btn_take_photo);

        // Each option and its separator view are shown only when the gallery allows that media
        // type.
        view1.findViewById(R.id.view5).setVisibility(photoAllowed ? View.VISIBLE : View.GONE);
        view1.findViewById(R.id.view2).setVisibility(videoAllowed ? View.VISIBLE : View.GONE);
        takeVideo.setVisibility(videoAllowed ? View.VISIBLE : View.GONE);
        takePhoto.setVisibility(photoAllowed ? View.VISIBLE : View.GONE);

        LinearLayout loadVideoAndImage = view1.findViewById(R.id.btn_select_photo);

        AlertDialog dialog = alertDialog.create();
        dialog.show();

        TextView textView = view1.findViewById(R.id.cancel_text);
        
        textView.setOnClickListener(v -> {
          dialog.dismiss();
        });

        // Each choice forwards to the gallery view in the container and then closes the dialog.
        takeVideo.setOnClickListener(v -> {
          ((NewProductGalleryView) viewContainer.getChildAt(0)).clickAddVideo();
          dialog.dismiss();
        });
        
        takePhoto.setOnClickListener(v -> {
          ((NewProductGalleryView) viewContainer.getChildAt(0)).clickAddImage();
          dialog.dismiss();
        });
        
        loadVideoAndImage.setOnClickListener(v -> {
          ((NewProductGalleryView) viewContainer.getChildAt(0)).clickAddFromGallery();
          dialog.dismiss();
        });
      }
    });

    view.setCallback(this);
    // Photo operation is set only when creating; in edit mode the gallery is filled from the old
    // product instead.
    if (editableProductId == null) view.setPhotoOperation();

    viewContainer.addView(view);
  }


  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (shared) {
      screenAfterFinish();
    }
  }

  public void shareProduct(UserFullInfo userInfo, NewProductResponse product) {
    AppUISwitcher.shareProductUploaded(getActivity(), userInfo, String.valueOf(product.getProductId()));
    // The share screen opens first, and the sheet behind it then offers sharing again, adding
    // another product, or finishing.
    showSheetDialogAfterSave(userInfo, product);
  }

  @SuppressWarnings("ConstantConditions")
  public void showSheetDialogAfterSave(UserFullInfo userInfo,
      NewProductResponse product) {
    // The sheet cannot be dismissed by an outside touch or by back, so the user must pick one of
    // its three buttons.
    sheetDialog.setCanceledOnTouchOutside(false);
    sheetDialog.setCancelable(false);
    sheetDialog.findViewById(R.id.share).setOnClickListener(v -> {
      AppUISwitcher.shareProductUploaded(getActivity(), userInfo,
          String.valueOf(product.getProductId()));
    });
    sheetDialog.findViewById(R.id.more).setOnClickListener(v -> {
      // Starting a fresh new-product screen and finishing the host activity begins the whole flow
      // again.
      AppUISwitcher.launchNewProductActivity(getActivity());
      getActivity().finish();
    });

    sheetDialog.findViewById(R.id.finish).setOnClickListener(v -> {
      sheetDialog.dismiss();
      screenAfterFinish();
    });
    // Keeps a repeated call from showing the sheet a second time while it is open.
    if (!sheetDialog.isShowing()) {
      sheetDialog.show();
    }
  }

  public void screenAfterFinish() {
    Activity activity = getActivity();
    // A detached fragment has no activity, in which case nothing happens.
    if (activity != null) {
      AppUISwitcher.launchMainActivity(activity);
      activity.finish();
    }
  }

  @Override
  public void showInfo() {
    // The gallery's picked images become the image list of a create-mode DescriptionActivity.
    startActivity(DescriptionActivity.getIntentForNewProduct(getContext(),
        ((NewProductGalleryView) viewContainer.getChildAt(0)).getPickedImages()));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }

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

  @Override
  public void executeUpdateAndQuit() {
    // Update-and-quit takes the same route as showInfo.
    showInfo();
  }

  @Override
  public void onImageCaptured(Uri uri, String path) {
    // Downscale the image by powers of two while it stays at least 768x1024
    try {
      ContentResolver resolver = getContext().getContentResolver();
      final int IMAGE_MAX_SIZE = 768;

      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
      // A bounds-only decode reads the dimensions without allocating pixels; the stream is
      // reopened for the real decode because the first one has been consumed.
      bitmapOptions.inJustDecodeBounds = true;
      try (InputStream boundsStream = resolver.openInputStream(uri)) {
        BitmapFactory.decodeStream(boundsStream, null, bitmapOptions);
      }

      int width = bitmapOptions.outWidth;
      int height = bitmapOptions.outHeight;
      int resizeScale = 1;
      // Example: a 4000x3000 image halves once to 2000x1500 with scale 2; the next halving would
      // bring the height to 750, below 1024, so the loop stops and inSampleSize is 2.
      while (width / 2 >= IMAGE_MAX_SIZE && (height / 2 >= 1024)) {
        width /= 2;
        height /= 2;
        resizeScale *= 2;
      }

      // decode with inSampleSize
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = resizeScale;
      Bitmap bmp;
      try (InputStream imageStream = resolver.openInputStream(uri)) {
        bmp = BitmapFactory.decodeStream(imageStream, null, options);
      }

      String fileName = uri.toString();
      // The last segment of the Uri, kept with its leading slash, names the copy in the cache
      // directory, so a later capture with the same name overwrites it.
      fileName = fileName.substring(fileName.lastIndexOf('/'));

      File file = new File(getContext().getCacheDir(), fileName);
      FileOutputStream outputStream = new FileOutputStream(file);
      // The bitmap is re-encoded as JPEG at quality 100, and the cache copy's file Uri then
      // replaces the incoming one.
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
      bmp.recycle();
      outputStream.close();
      uri = Uri.fromFile(file);

    } catch (Exception e) {
      e.printStackTrace();
    }
    // On any failure uri still holds the original, so the unscaled image is passed on.
    onImageCropped(uri);
  }

  @Override
  protected void onVideoCaptured(String videoPath, String path) {
    if (videoPath != null) {
      File cameraInFile = new File(videoPath);
      if (cameraInFile.length() >= VIDEO_SIZE_MB * ((long) 1048576)) {
        showToast(getString(R.string.error_video_size_limit));
      } else {
        // Stops here if the fragment has already been closed, before the view is touched.
        if (fragmentWasClosed()) return;

        // An empty path still reaches the gallery but leaves the title and menu unchanged.
        if (!videoPath.isEmpty()) {
          updateInfo(true);
        }
        ((NewProductGalleryView) viewContainer.getChildAt(0)).onImageVideoPicked(
            Arrays.asList(Uri.fromFile(cameraInFile)));
      }
    }
  }

  @Override
  protected void onImageVideoChoosed(List<Uri> fileUris) {
    // Picked files go straight to the gallery without the scaling applied to captured photos.
    onImageVideoCropped(fileUris);
  }

  /**
   * false restores the Sell title; true switches it to Add media and shows the delete item, so
   * that branch needs the menu to exist.
   */
  final void updateInfo(boolean addMore) {
    if (!addMore) {
      getActivity().setTitle(R.string.sell);
    } else {
      getActivity().setTitle(R.string.add_media);
      itemDelete.setVisible(true);
    }
  }

  public void onImageCropped(Uri fileUri) {
    if(fragmentWasClosed()) return;

    photoCaptured = true;
    // A null Uri is still handed to the gallery but does not switch the title.
    if (fileUri != null) {
      updateInfo(true);
    }
    ((NewProductGalleryView) viewContainer.getChildAt(0)).onPhotoPicked(fileUri);
  }

  public void onImageVideoCropped(List<Uri> fileUris) {
    if(fragmentWasClosed())
      return;

    photoCaptured = true;
    // An empty list is forwarded as well, leaving the title unchanged.
    if (!fileUris.isEmpty()) {
      updateInfo(true);
    }
    ((NewProductGalleryView) viewContainer.getChildAt(0)).onImageVideoPicked(
        fileUris);
  }

  private void populateUiWithOldProduct() {
    // Called from the fetch callback, and expects the gallery view to be the first child of the
    // container.
    photoCaptured = true;
    ((NewProductGalleryView) viewContainer.getChildAt(0)).initWithOldProduct(oldProduct);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_files_delete, menu);
    itemDelete = menu.findItem(R.id.action_delete);
    itemCancel = menu.findItem(R.id.action_files_cancel);

    // Both items start hidden and appear once media is added or select mode changes.
    itemDelete.setVisible(false);
    itemCancel.setVisible(false);

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Delete shows the cancel item and turns delete mode on; cancel reverses both.
      case R.id.action_delete:
        itemDelete.setVisible(false);
        itemCancel.setVisible(true);
        ((NewProductGalleryView) viewContainer.getChildAt(0)).setDeleteMode(true, true);
        break;
      case R.id.action_files_cancel:
        ((NewProductGalleryView) viewContainer.getChildAt(0)).setDeleteMode(false, true);
        itemDelete.setVisible(true);
        itemCancel.setVisible(false);
        break;
    }
    // Every item is reported as handled, including ones neither case matches.
    return true;
  }

  @Override
  public void onItemClick(View view, int position) {

  }
}
