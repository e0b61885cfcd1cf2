/*
 * Base for the details presenter that holds its view weakly; after detach, or once the view is
 * collected, getView returns null and isAttached returns false.
 */
package com.telredor.android.ui.po;

import java.lang.ref.WeakReference;

abstract class PurchaseOrderDetailsPresenter {
    private WeakReference<PurchaseOrderDetailsView> view;

    public abstract void loadData();

    PurchaseOrderDetailsPresenter(PurchaseOrderDetailsView view) {
        this.view = new WeakReference<>(view);
    }

    void detach() {
        view.clear();
    }

    boolean isAttached() {
        return getView() != null;
    }

    public PurchaseOrderDetailsView getView() {
        return view.get();
    }

    public abstract boolean isUserACurrentUser();
}
