/*
 * Extends CoordinatorLayout with a flag that, when true, makes it intercept every touch event so
 * its children stop receiving them. When the flag is false, interception follows
 * CoordinatorLayout's default. The flag starts false.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TouchableCoordinatorLayout extends CoordinatorLayout {

    private boolean isTouchable = false;

    public TouchableCoordinatorLayout(Context context) {
        super(context);
    }

    public TouchableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTouchable() {
        return isTouchable;
    }

    public void setTouchable(boolean touchable) {
        this.isTouchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this layout's own onTouchEvent.
        return isTouchable ? isTouchable : super.onInterceptTouchEvent(ev);
    }
}
