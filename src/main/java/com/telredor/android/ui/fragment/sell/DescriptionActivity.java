/*
 * Collects the description for a listing and sends it to the server. The listing is either a new
 * one, built from image paths in the launching intent, or an existing one whose id is passed.
 * onCreate reads the extras, starts a fetch of the old product in edit mode, and puts a create or
 * update fragment into the main container. Finished metadata comes back through
 * onNewProductMetadataReady, which strips remote images and hands off to uploadProduct. That
 * method either updates the fetched product and opens its detail page, or creates a new one and
 * shows a review dialog that leads to the main screen.
 */
package com.telredor.android.ui.fragment.sell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.NewProductMetadata;
import com.telredor.android.model.NewProductResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.AppSettings;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.fragment.IFragment;
import com.telredor.android.ui.fragment.dialogs.ProductInReviewDialog;
import com.telredor.android.ui.fragment.products.product_create.ProductCreateFragment;
import com.telredor.android.ui.fragment.products.product_update.ProductUpdateFragment;
import com.telredor.android.widget.NewProductInfoView;

import java.util.ArrayList;
import java.util.List;

public class DescriptionActivity extends AbsActivity implements NewProductInfoView.Callback {

  /**
   * Each factory method below sets only one of these extra keys, and onCreate lets the product id
   * extra decide the mode.
   */
  public static final String TAG_IMAGES = "images";
  public static final String EXTRA_EDIT_PRODUCT_ID = "product";
  NewProductInfoView newProductInfoView;
  /**
   * Image paths from the intent; null is replaced with an empty list before a fragment is built,
   * and remote URLs are pruned out before upload.
   */
  List<String> images;
  /**
   * Set only in edit mode; oldProduct stays null until the fetch in onCreate succeeds, and
   * uploadProduct refuses to update while it is null.
   */
  private String editableProductId;
  private FullProductInfo oldProduct;

  public static Intent getIntentForNewProduct(@NonNull Context context, ArrayList<String> images) {
    Intent intent = new Intent(context, DescriptionActivity.class);
    intent.putStringArrayListExtra(TAG_IMAGES, images);

    return intent;
  }

  public static Intent getIntentForUpdateProduct(@NonNull Context context, @NonNull String productId) {
    Intent intent = new Intent(context, DescriptionActivity.class);
    intent.putExtra(EXTRA_EDIT_PRODUCT_ID, productId);

    return intent;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawableResource(android.R.color.white);
    setContentView(R.layout.fragment_description);
    // The system bar flag exists only from API 21 on, so older devices skip it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle(R.string.description);
    showBackButton(true);

    Intent intent = getIntent();
    if (intent != null && intent.hasExtra(TAG_IMAGES)) {
      images = intent.getStringArrayListExtra(TAG_IMAGES);
    }

    if (intent != null && intent.hasExtra(EXTRA_EDIT_PRODUCT_ID)) {
      editableProductId = intent.getStringExtra(EXTRA_EDIT_PRODUCT_ID);
      // The fetch runs while the update fragment is added below and its result arrives later, so
      // oldProduct can still be null when the user submits.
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
          Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
      });

      // When both extras are present, the product id wins and edit mode is shown.
      showEditProduct();
    } else {
      showCreateProduct();

    }
  }

  private void populateUiWithOldProduct() {
  }

  private void showCreateProduct() {
    // Only the create path builds NewProductInfoView and registers this activity as its callback.
    newProductInfoView = new NewProductInfoView(this, getSupportFragmentManager());
    newProductInfoView.setCallback(this);

    if (images == null) images = new ArrayList<>();

    // After recreation the fragment manager restores the fragment it already held, so a new one is
    // added only to an empty container.
    if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
      // The fragment receives a copy of the list, so later pruning of images in this activity
      // leaves its list untouched.
      getSupportFragmentManager()
          .beginTransaction()
          .add(getFragmentContainerId(), ProductCreateFragment.newInstance(new ArrayList<>(images)))
          .commit();
    }

  }

  private void showEditProduct() {
    if (images == null) images = new ArrayList<>();

    // Same guard as the create path; the update fragment also receives the product id.
    if (getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
      getSupportFragmentManager()
          .beginTransaction()
          .add(getFragmentContainerId(), ProductUpdateFragment.newInstance(new ArrayList<>(images), editableProductId))
          .commit();
    }

  }



  public void showProductCreateSuccess() {
    // Replaces whatever fragment is in the container without a back stack entry, so back does not
    // return to the form.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(getFragmentContainerId(), ProductPostSuccessFragment.newInstance())
        .commit();

    setTitle(getString(R.string.sell));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The toolbar up arrow goes through the same path as the system back key.
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    Fragment currentFragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());

    // A fragment implementing IFragment takes over back handling completely; the activity falls
    // back to default handling only when no such fragment is shown.
    if (currentFragment instanceof IFragment) {
      IFragment hideKeyboardFragment = (IFragment) currentFragment;
      hideKeyboardFragment.onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  private int getFragmentContainerId() {
    // Single place for the container id used by every add, replace and lookup in this activity.
    return R.id.main_container;
  }

  @Override
  public void showHelp() {
    AppUISwitcher.launchAutoNegotiationsHelpActivity(this);
  }

  @Override
  public void onDataReady() {

  }

  @Override
  public void onNewProductMetadataReady(@NonNull NewProductMetadata data) {
    boolean isUpdate = data.isUpdate();

    // Drop images that are already hosted remotely
    if (images != null) {
      for (int i = images.size() - 1; i >= 0; i--) {
        String item = images.get(i);
        if (item != null && item.startsWith("http")) {
          images.remove(i);
        }
      }
    }

    // images is non-null here on both paths, since showCreateProduct or showEditProduct replaced
    // null with an empty list.
    data.setImages(images);
    uploadProduct(data);
  }

  private void uploadProduct(@NonNull NewProductMetadata data) {
    // The id decides edit mode, but the update also needs the fetched product; without it the user
    // only sees an error toast and nothing is sent.
    if (editableProductId != null) {
      if (oldProduct == null) {
        Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
        return;
      }
      data.setAddMore(false);
      showProgress();
      dataManager().updateProduct(oldProduct, data, new NetworkCallback<ResponseModel>() {
        @Override
        public void onSuccess(ResponseModel model) {
          hideProgress();
          Toast.makeText(DescriptionActivity.this, R.string.toast_product_updated, Toast.LENGTH_LONG).show();
          // Clears the product flow kept in AppSettings, which uploadInternal otherwise attaches
          // to the next create request.
          AppSettings.getInstance().clearProductFlow();
          // editableProductId must be numeric text here, since Long.parseLong throws otherwise.
          AppUISwitcher.launchProductDetailActivity(DescriptionActivity.this, Long.parseLong(editableProductId));
          finish();
        }

        @Override
        public void onError(Throwable e) {
          hideProgress();
          Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }


      });
    } else {
      uploadProductToServer(data);
    }
  }

  private void uploadProductToServer(@NonNull NewProductMetadata data) {
    data.setAddMore(false);

    uploadInternal(data, new NetworkCallback<NewProductResponse>() {
      @Override
      public void onSuccess(NewProductResponse responseModel) {
        Toast.makeText(DescriptionActivity.this, R.string.toast_product_created, Toast.LENGTH_LONG).show();
        hideProgress();
        // After a create, the flow is cleared and the review dialog decides where the user goes
        // next.
        AppSettings.getInstance().clearProductFlow();
        showDialogReview();
      }

      @Override
      public void onError(Throwable e) {
        hideProgress();

        // No toast is shown when the error arrives without a Throwable.
        if (e != null) {
          Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }

      }
    });
  }

  private void showDialogReview() {
    ProductInReviewDialog dialog = new ProductInReviewDialog();
    // Only the dialog's OK button finishes this activity, reporting RESULT_OK to the caller first.
    dialog.setOkClickListener(() -> {
      setResult(Activity.RESULT_OK);
      AppUISwitcher.launchMainActivity(this);
      finish();
    });

    dialog.show(getSupportFragmentManager());
  }

  private void uploadInternal(@NonNull NewProductMetadata data, final NetworkCallback<NewProductResponse> callback) {
    // Progress shown here is hidden by both outcomes of the callback passed in.
    showProgress();
    // Products recorded earlier in the flow travel with this create request; the success path then
    // clears them.
    data.setPreviouslyUploadedProducts(AppSettings.getInstance().getProductFlow());

    ZupaMartApp.getInstance().dataManager().createProduct(data, callback);
  }
}
