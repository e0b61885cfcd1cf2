/*
 * Detects whether the soft keyboard is shown by comparing the height of the activity's root view
 * with the height of the window's visible display frame. A gap larger than the threshold counts as
 * open. setEventListener attaches a layout listener to the first child of the activity's content
 * view. It returns that listener so the caller can later hand it to removeEventLister for the same
 * activity. The listener remembers the last state and calls back only when it flips, while
 * isKeyboardVisible runs the same check once on demand.
 */
package com.telredor.android.system;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

/**
 * Simple class which listens to soft keyboard visibility.
 */
public class KeyboardVisibilityEvent {
    /**
     * Given in dp so the check scales with screen density; at 480 dpi this becomes 300 px.
     */
    private static final int KEYBOARD_VISIBLE_THRESHOLD_DP = 100;

    /**
     * Set keyboard visibility change event listener.
     *
     * @param activity Activity
     * @param listener KeyboardVisibilityEventListener
     */
    public static ViewTreeObserver.OnGlobalLayoutListener setEventListener(@NonNull final Activity activity,
                                          @NonNull final KeyboardVisibilityEventListener listener) {

        final KeyboardGlobalLayoutListener keyboardGlobalLayoutListener = new KeyboardGlobalLayoutListener(activity, listener);

        getActivityRoot(activity).getViewTreeObserver().addOnGlobalLayoutListener(keyboardGlobalLayoutListener);

        // Callers must keep this reference; removal needs the same instance.
        return keyboardGlobalLayoutListener;
    }

    public static void removeEventLister(@NonNull Activity activity, ViewTreeObserver.OnGlobalLayoutListener keyboardGlobalLayoutListener) {

        getActivityRoot(activity).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardGlobalLayoutListener);

    }

    public static boolean isKeyboardVisible(@NonNull Activity activity) {
        final Rect r = new Rect();

        final View activityRoot = getActivityRoot(activity);
        final int visibleThreshold = Math.round(convertDpToPx(activity, KEYBOARD_VISIBLE_THRESHOLD_DP));

        activityRoot.getWindowVisibleDisplayFrame(r);

        // The keyboard shrinks the visible frame but not the root view, so for example a 2000 px
        // root with a 1200 px frame gives 800, which is above 300 and so counts as visible.
        final int heightDiff = activityRoot.getRootView().getHeight() - r.height();

        return heightDiff > visibleThreshold;
    }


    /**
     * Helper method. Gets activity root view.
     *
     * @param activity Activity
     * @return root view
     */
    private static View getActivityRoot(@NonNull Activity activity) {
        // Needs the activity's content view to be set first, so that child 0 exists.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Helper method. Converts dp to px.
     *
     * @param context Context
     * @param dp      amount of dp
     * @return amount of px
     */
    public static float convertDpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // 160 dpi is the baseline density, so 320 dpi gives a factor of 2 and 100 dp becomes 200
        // px.
        return dp * (r.getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Interface to monitor keyboard visibility.
     */
    public interface KeyboardVisibilityEventListener {
        void onVisibilityChanged(boolean isOpen);
    }

    private static class KeyboardGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final int visibleThreshold;
        private final Rect r = new Rect();
        /**
         * Starts closed, so a first layout with no keyboard fires nothing, while a first layout
         * with it open reports true.
         */
        private boolean wasOpened = false;
        final View activityRoot;
        private final KeyboardVisibilityEventListener listener;

        KeyboardGlobalLayoutListener(Activity activity, KeyboardVisibilityEventListener listener) {
            visibleThreshold = Math.round(convertDpToPx(activity, KEYBOARD_VISIBLE_THRESHOLD_DP));
            activityRoot = getActivityRoot(activity);
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            // Reuses one Rect, because this runs on every layout pass.
            activityRoot.getWindowVisibleDisplayFrame(r);

            final int heightDiff = activityRoot.getRootView().getHeight() - r.height();
            boolean isOpen = heightDiff > visibleThreshold;
            if (isOpen == wasOpened) {
                // Keyboard state has not changed
                return;
            }
            // Stored before notifying, so a layout triggered inside the callback sees the new
            // state and is not reported twice.
            wasOpened = isOpen;
            listener.onVisibilityChanged(isOpen);
        }
    }
}
