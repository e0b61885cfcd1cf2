/*
 * Detects the soft keyboard opening and closing by watching the height of the activity's content
 * view, which shrinks when the window resizes for the keyboard. Construction checks that the
 * window uses adjustResize, throwing if not, then attaches a global layout listener to
 * android.R.id.content. The listener takes the first height it sees as the keyboard-closed height
 * and compares each later height against it. It reports "shown" with the height difference and
 * reports "closed" through a posted callback. The activity and view are held weakly, and release
 * detaches the listener and drops all references.
 */
package com.telredor.android.utils.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class KeyboardWatcher {
    private WeakReference<Activity> mActivity;
    private WeakReference<View> mRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private OnKeyboardToggleListener mKeyboardToggleListener;

    public KeyboardWatcher(Activity activity) {
        mActivity = new WeakReference<>(activity);
        initialize();
    }


    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardSize);
        void onKeyboardClosed();
    }

    /**
     * Set the keyboard toggle listener
     *
     * @param mKeyboardToggleListener {@link OnKeyboardToggleListener}
     */
    public void setListener(OnKeyboardToggleListener mKeyboardToggleListener) {
        this.mKeyboardToggleListener = mKeyboardToggleListener;
    }

    /**
     * Call this method when you are done watching keyboard events. Especially useful for Activities and Fragments. *<b>Note</b>: A call of this method is mandatory to avoid leaks
     */
    public void release() {
        // The listener can only be detached while the view is still reachable. The references are
        // cleared either way.
        if(mRootView != null && mRootView.get() != null) {
            mRootView.get().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mRootView.clear();
            mRootView = null;
        }
        if(mActivity != null) {
            mActivity.clear();
            mActivity = null;
        }
        mKeyboardToggleListener = null;
        mGlobalLayoutListener = null;
    }

    private void initialize() {
        if (!hasAdjustResizeInputMode()) {
            // Without adjustResize the content view keeps its height when the keyboard appears, so
            // the height comparison could never see it.
            throw new IllegalArgumentException(String.format("Activity %s should have windowSoftInputMode=\"adjustResize\"" +
                    "to make KeyboardWatcher working. You can set it in AndroidManifest.xml", mActivity.get().getClass().getSimpleName()));
        }
        mGlobalLayoutListener = new GlobalLayoutListener();
        mRootView = new WeakReference<>(mActivity.get().findViewById(android.R.id.content));
        mRootView.get().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private boolean hasAdjustResizeInputMode() {
        // softInputMode also packs state flags, so only the adjust bits are compared. For example,
        // adjustResize combined with stateHidden still passes.
        return (mActivity.get().getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Zero means no height has been recorded yet. The first layout pass fills it in.
         */
        int initialValue;
        boolean isKeyboardShown;
        /**
         * Together with isKeyboardShown, this limits callbacks to transitions. The first
         * comparison always reports the current state, and later passes report "shown" only if it
         * was not already shown, and "closed" only if it was shown.
         */
        boolean hasSentInitialAction;

        @Override
        public void onGlobalLayout() {
            // We assume keyboard is initially always close.
            if (initialValue == 0) {
                // This height is taken as the keyboard-closed height for all later comparisons.
                initialValue = mRootView.get().getHeight();
            } else {
                if (initialValue > mRootView.get().getHeight()) {
                    if (mKeyboardToggleListener != null && !(hasSentInitialAction && isKeyboardShown)) {
                        isKeyboardShown = true;
                        // With an initial height of 1800 and a current height of 1000, the
                        // listener receives 800.
                        mKeyboardToggleListener.onKeyboardShown(initialValue - mRootView.get().getHeight());
                    }
                // Keyboard closed.
                } else if (!hasSentInitialAction || isKeyboardShown) {
                    isKeyboardShown = false;
                    // Posting defers the callback to the view's message queue, so it runs after
                    // the current layout pass rather than inside it.
                    mRootView.get().post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again at run time, because release may have nulled the
                            // listener after the post.
                            if (mKeyboardToggleListener != null)
                                mKeyboardToggleListener.onKeyboardClosed();
                        }
                    });
                }
                hasSentInitialAction = true;
            }
        }
    }
}
