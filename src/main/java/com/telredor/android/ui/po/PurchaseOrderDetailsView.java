package com.telredor.android.ui.po;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.telredor.android.model.UserFullInfo;
import com.telredor.android.widget.adapter.GalleryPagerAdapter;

/**
 * The purchase order screen as PurchaseOrderDetailsPresenter fills it.
 */
interface PurchaseOrderDetailsView {

    void applyDateInfoText(@NonNull String dateStr);

    void initViewPagerWithAdapter(@NonNull GalleryPagerAdapter adapter);

    /**
     * The manager that the product gallery's pages are added with.
     */
    FragmentManager getFM();

    void setProductNameText(@NonNull String nameStr);

    void setProductQuantityText(@NonNull String quantityStr);

    void setProductUnitPriceText(@NonNull String unitPriceStr);

    void setProductTotalPriceText(@NonNull String totalPriceStr);

    void setProductDescriptionText(@NonNull String descStr);

    void displayError(@NonNull String message);

    void displayError(@StringRes int err);

    /**
     * The other side of the order.
     */
    void displayUserInfo(@NonNull UserFullInfo userInfo);

    void setTitleText(@StringRes int titleRes);

    void setShippingText(@NonNull String shippingInfoStr);
}
