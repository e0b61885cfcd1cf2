/*
 * Base class for the bargain screen fragments. It holds the host activity as a
 * BargainActivityCallback between attach and detach, and requires subclasses to supply an inner
 * view. It provides empty keyboard hooks that subclasses may override, and shows messages as short
 * Snackbars on the fragment's root view.
 */
package com.telredor.android.ui.bargain;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.utils.callbacks.BargainActivityCallback;

public abstract class AbsBargainFragment extends AbsFragment {
    protected BargainActivityCallback bargainActivityCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // BargainActivityCallback.
        bargainActivityCallback = (BargainActivityCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bargainActivityCallback = null;
    }

    public abstract View getViewFromInside();

    public void onKeyboardShown() {

    }

    public void onKeyboardHidden() {

    }

    @Override
    public void showToast(@StringRes int res) {
        // Any exception while building or showing the Snackbar is caught and only printed.
        try {
            Snackbar.make(getView(), res, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showToast(Object messageToShow) {
        try {
            Snackbar.make(getView(), messageToShow.toString(), Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
