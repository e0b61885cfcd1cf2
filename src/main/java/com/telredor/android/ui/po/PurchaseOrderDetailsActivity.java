/*
 * Shows one purchase order that arrives as a Parcelable intent extra. The screen holds a product
 * gallery, the name, prices, quantity and description, the shipping and instruction sections, and
 * a user block. onCreate reads the extra, inflates the layout, looks up the views and creates a
 * presenter; the PurchaseOrderDetailsView methods below are how that presenter pushes text, images
 * and user info into the screen. The screen closes at once when the order has no user. Toolbar up
 * navigation acts as back, and the presenter's view reference is cleared in onDestroy.
 */
package com.telredor.android.ui.po;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.widget.ExpandableTextView;
import com.telredor.android.widget.adapter.GalleryPagerAdapter;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import me.relex.circleindicator.CircleIndicator;

public class PurchaseOrderDetailsActivity extends AbsActivity implements PurchaseOrderDetailsView {

    public static final String EXTRA_PURCHASE_ORDER = "PurchaseOrderDetailsActivity.ORDER";

    private PurchaseOrderDetailsPresenterImpl presenter;

    private PurchaseOrder purchaseOrder;

    /**
     * Views
     */
    private Toolbar toolbar;
    private ViewPager pager;
    private TextView textProductName;
    private TextView textProductPrice;
    private TextView textProductQuantity;
    private TextView textProductTotalPrice;
    private TextView textProductDescription;
    private ExpandableTextView btnShipping;
    private ExpandableTextView btnInstructions;
        private ImageView redArrowShipping;
        private ImageView redArrowInstructions;
    private CircleIndicator circleIndicator;
    private View layoutUser;

    /**
     * The order is stored under EXTRA_PURCHASE_ORDER, the key that getExtras reads back.
     */
    public static Intent getIntent(@NonNull Context context, @NonNull PurchaseOrder purchaseOrder) {
        Intent intent = new Intent(context, PurchaseOrderDetailsActivity.class);
        intent.putExtra(EXTRA_PURCHASE_ORDER, purchaseOrder);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
        setContentView(R.layout.activity_purchase_order_details);
        findViews();
        // On Lollipop and later the window is allowed to draw the system bar backgrounds; that
        // flag does not exist before that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // The presenter is created before the user check so that onDestroy, which also runs after
        // the early finish, can call detach on it.
        presenter = new PurchaseOrderDetailsPresenterImpl(this, purchaseOrder);

        // An order without a user is not shown: the activity finishes and loadData is never
        // called.
        if (purchaseOrder.getUser() == null) {
            finish();
            return;
        }

        presenter.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    //region PurchaseOrderDetailsView

    @Override
    public void applyDateInfoText(@NonNull String dateStr) {
        // The support action bar is the toolbar set in findViews, so both calls put the subtitle
        // on the same widget.
        getSupportActionBar().setSubtitle(dateStr);
        toolbar.setSubtitle(dateStr);
    }

    @Override
    public void initViewPagerWithAdapter(@NonNull GalleryPagerAdapter adapter) {
        pager.setAdapter(adapter);
        circleIndicator.setViewPager(pager);
        // The indicator's observer is registered so its dots stay in step when the adapter's data
        // set changes after binding.
        adapter.registerDataSetObserver(circleIndicator.getDataSetObserver());
    }

    @Override
    public FragmentManager getFM() {
        return getSupportFragmentManager();
    }

    @Override
    public void setProductNameText(@NonNull String nameStr) {
        textProductName.setText(nameStr);
    }

    @Override
    public void setProductQuantityText(@NonNull String quantityStr) {
        textProductQuantity.setText(quantityStr);
    }

    @Override
    public void setProductUnitPriceText(@NonNull String unitPriceStr) {
        textProductPrice.setText(unitPriceStr);
    }

    @Override
    public void setProductTotalPriceText(@NonNull String totalPriceStr) {
        textProductTotalPrice.setText(totalPriceStr);
    }

    @Override
    public void setProductDescriptionText(@NonNull String descStr) {
        textProductDescription.setText(descStr);
    }

    @Override
    public void displayError(@NonNull String message) {
        // Snackbar looks up a suitable parent from the given view, so any view in the layout works
        // as the anchor.
        Snackbar.make(btnInstructions, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void displayError(@StringRes int err) {
        displayError(getString(err));
    }

    @Override
    public void displayUserInfo(@NonNull UserFullInfo userInfo) {

        // A new controller is built on each call and is bound with whether the shown user is the
        // current one, as the presenter reports it.
        new UserFieldsViewController(layoutUser,
             new UserFieldsViewController.Options()
                  .setHoverStatusImage(true))
             .onBind(userInfo, presenter.isUserACurrentUser());
    }

    @Override
    public void setTitleText(@StringRes int titleRes) {
        setTitle(titleRes);
    }

    @Override
    public void setShippingText(@NonNull String shippingInfoStr) {
        // Both texts are trimmed and styled through AppViewUtils; the shipping text wraps the
        // given info in the deliver_to string.
        checkIsEmpty(getString(R.string.deliver_to, shippingInfoStr), btnShipping);
        checkIsEmpty(getString(R.string.instructions_description), btnInstructions);
        PurchaseOrderDetailsActivity activity = this;

        // setOnClickListener replaces any earlier listener, so calling this method again does not
        // stack handlers.
        btnInstructions.setOnClickListener(view -> {
            // A rotation under 1 degree counts as closed, and a tap turns the arrow to 180 over
            // 200 ms. Any larger value, including one caught mid-animation such as 90, turns it
            // back to 0.
            if(activity.redArrowInstructions.getRotation() < 1) {
                activity.redArrowInstructions.animate().rotation(180).setDuration(200).start();
            } else {
                activity.redArrowInstructions.animate().rotation(0).setDuration(200).start();
            }
        });

        // The shipping arrow uses the same toggle with its own rotation.
        btnShipping.setOnClickListener(view -> {
            if(activity.redArrowShipping.getRotation() < 1) {
                activity.redArrowShipping.animate().rotation(180).setDuration(200).start();
            } else {
                activity.redArrowShipping.animate().rotation(0).setDuration(200).start();
            }
        });
    }

    private void checkIsEmpty (String text, TextView view) {
        AppViewUtils.applyStyleForPODetails(text.trim(), view);
    }

    //endregion

    private void getExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(EXTRA_PURCHASE_ORDER)) {
                // purchaseOrder stays null when the intent, its extras or this key is missing.
                purchaseOrder = extras.getParcelable(EXTRA_PURCHASE_ORDER);
            }
        }
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here, before getSupportActionBar is used two lines
        // below.
        setSupportActionBar(toolbar);
        setTitle(R.string.purchase_order);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pager = findViewById(R.id.pager);
        textProductName = findViewById(R.id.textProductName);
        textProductPrice = findViewById(R.id.textUnitPrice);
        textProductQuantity = findViewById(R.id.textQuantity);
        textProductTotalPrice = findViewById(R.id.textTotalPrice);
        textProductDescription = findViewById(R.id.textDescription);
        btnShipping = findViewById(R.id.btnShipping);
        btnInstructions = findViewById(R.id.btnInstructions);
        circleIndicator = findViewById(R.id.circleIndicator);
        layoutUser = findViewById(R.id.layout_user);
        redArrowInstructions = findViewById(R.id.redArrowInstructions);
        redArrowShipping = findViewById(R.id.redArrowShipping);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in findViews arrives with the home id and is handled as a back
            // press.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
