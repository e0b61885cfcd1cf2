package com.telredor.android.ui.mvp;

/**
 * This type carries no methods. It only bounds the view type of presenters.
 */
public interface MVPView {
    // marker interface
}
