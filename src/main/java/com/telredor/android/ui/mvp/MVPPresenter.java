/*
 * Lifecycle contract for a presenter: attach a view, detach it, release it.
 */
package com.telredor.android.ui.mvp;

import androidx.annotation.NonNull;

public interface MVPPresenter<T extends MVPView> {
    void attach(@NonNull T view);
    void detach();
    void release();
}
