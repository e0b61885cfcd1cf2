/*
 * While attached, re-measures its on-screen position every 10 ms. It fades and scales itself by
 * how close its horizontal centre is to the centre of the display.
 */
package com.telredor.android.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.devspark.robototextview.widget.RobotoTextView;

public class WheelTextView extends RobotoTextView {

    int[] location = new int[2];
    int widthPixels;
    int center;
    private float minValue = 0.1f;
    private float additionalScale = 0.2f;
    private Handler handler = new Handler();
    private Interpolator interpolator;

    public WheelTextView(Context context) {
        super(context);
        init();
    }

    public WheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) return;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        widthPixels = displayMetrics.widthPixels;
        // Computed once from the display width at construction.
        center = widthPixels / 2;
        interpolator = new AccelerateInterpolator(0.6f);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(new Runnable() {
            @Override
            public void run() {
                calc();
                // The runnable reposts itself, so calc keeps running until the view is detached.
                handler.postDelayed(this, 10);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing every pending callback stops the self-reposting loop.
        handler.removeCallbacksAndMessages(null);
    }

    private void calc() {
        // Hidden views skip the update, but polling continues.
        if (getVisibility() != VISIBLE) return;
        getLocationOnScreen(location);
        // Example: on a 1080px display the centre is 540. A 200px-wide view at x=440 is centred,
        // so the fraction is 1, alpha is 1 and scale is 1.2. At x=0 its centre is 100, giving 1 -
        // 440/540 ≈ 0.19.
        float fraction = 1f - Math.abs(center - (getWidth() / 2 + location[0])) / (float) center;
        if (fraction < 0f) fraction = 0f;
        float interpolated = interpolator.getInterpolation(fraction);
        // The 0.1 floor keeps the view faintly visible, with scale never below 0.3.
        if (interpolated < minValue) interpolated = minValue;
        setAlpha(interpolated);
        setScaleX(interpolated + additionalScale);
        setScaleY(interpolated + additionalScale);
    }
}
