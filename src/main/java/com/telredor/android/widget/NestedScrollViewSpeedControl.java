/*
 * Scroll view that caps how fast a vertical fling can go before the fling runs.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class NestedScrollViewSpeedControl extends NestedScrollView {

    public NestedScrollViewSpeedControl(Context context) {
        super(context);
    }

    public NestedScrollViewSpeedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewSpeedControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // upper bound for the absolute fling velocity
    private static final int MAX_SCROLL_SPEED = 10000;

    @Override
    public void fling(int velocityY) {
        // Clamps the magnitude and keeps the sign: -15000 becomes -10000, 8000 stays 8000, and 0
        // stays 0 because signum(0) is 0.
        int limitedVelocityY = (int) (Math.min(Math.abs(velocityY), MAX_SCROLL_SPEED) * Math.signum(velocityY));
        super.fling(limitedVelocityY);
    }

}
