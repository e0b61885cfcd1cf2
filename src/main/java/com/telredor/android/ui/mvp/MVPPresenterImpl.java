/*
 * Holds the view through a weak reference, so an attached presenter does not keep it alive; view()
 * returns null once the view is detached or collected.
 */
package com.telredor.android.ui.mvp;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class MVPPresenterImpl<V extends MVPView> implements MVPPresenter<V> {
    private WeakReference<V> viewRef;

    @Override
    public void attach(@NonNull V view) {
        // Drops any earlier view first, so at most one view is held, then pushes state to the new
        // one through updateView.
        detach();
        viewRef = new WeakReference<>(view);
        if (isViewValid()) {
            updateView();
        }
    }

    protected boolean isViewValid() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Update view after attaching.
     */
    protected abstract void updateView();

    @Override
    public void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void release() {
        detach();
    }

    public V view() {
        return isViewValid() ? viewRef.get() : null;
    }
}
