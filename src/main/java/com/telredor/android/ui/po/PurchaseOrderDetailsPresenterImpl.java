package com.telredor.android.ui.po;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Product;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.widget.adapter.GalleryPagerAdapter;

import java.util.List;

/**
 * Fills the purchase order screen from the order it was given; nothing is loaded from the server.
 */
class PurchaseOrderDetailsPresenterImpl extends PurchaseOrderDetailsPresenter {

    private final PurchaseOrder purchaseOrder;

    PurchaseOrderDetailsPresenterImpl(PurchaseOrderDetailsView view, PurchaseOrder purchaseOrder) {
        super(view);
        this.purchaseOrder = purchaseOrder;
    }

    @Override
    public void loadData() {
        PurchaseOrderDetailsView view = getView();
        if (view == null) return;

        // The purchased list flags its orders; an order whose buyer is the signed-in user is a
        // purchase wherever it is opened from; every other order is shown as a sale.
        boolean buyer = String.valueOf(ZupaMartApp.getInstance().dataManager().getSelfId()).equals(purchaseOrder.getBuyerId());
        view.setTitleText(purchaseOrder.isPurchase() || buyer ? R.string.purchase_order : R.string.sales_order);
        if (!TextUtils.isEmpty(purchaseOrder.getDate())) {
            view.applyDateInfoText(purchaseOrder.getDate());
        }

        view.setProductQuantityText(String.valueOf(purchaseOrder.getQuantity()));
        view.setProductUnitPriceText(withCurrency(purchaseOrder.getUnitPrice()));
        view.setProductTotalPriceText(withCurrency(purchaseOrder.getAmount()));
        view.setShippingText(nonNull(purchaseOrder.getShippingAddress()));

        UserFullInfo user = purchaseOrder.getUser();
        if (user != null) {
            view.displayUserInfo(user);
        }

        Product product = purchaseOrder.getProduct();
        if (product == null) {
            view.displayError(R.string.error_notfound_product);
            return;
        }
        view.setProductNameText(nonNull(product.getName()));
        view.setProductDescriptionText(nonNull(product.getDescription()));

        GalleryPagerAdapter adapter = new GalleryPagerAdapter(view.getFM());
        List<String> images = product.getImages();
        if (images.isEmpty() && product.getImage() != null) {
            images.add(product.getImage());
        }
        for (String image : images) {
            adapter.addPhoto(Uri.parse(image));
        }
        view.initViewPagerWithAdapter(adapter);
    }

    /**
     * True when the user shown on the order is the signed-in user.
     */
    @Override
    public boolean isUserACurrentUser() {
        UserFullInfo user = purchaseOrder.getUser();
        TokenHolder tokenHolder = ZupaMartApp.getInstance().dataManager().getTokenHolder();
        return user != null && tokenHolder != null && user.getId() == tokenHolder.getUserId();
    }

    /**
     * For example "12.50" with currency "USD" gives "12.50 USD".
     */
    private String withCurrency(@Nullable String amount) {
        String currency = purchaseOrder.getCurrency();
        if (TextUtils.isEmpty(currency)) {
            return nonNull(amount);
        }
        return nonNull(amount) + " " + currency;
    }

    private static String nonNull(@Nullable String text) {
        return text != null ? text : "";
    }
}
