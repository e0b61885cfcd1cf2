/*
 * Slides two side-by-side views horizontally, using one ValueAnimator per move and this object as
 * the update listener that maps progress to translations. At progress 0 the left view sits at 0
 * and the right view is one width to the right. At progress 1 the left view is one width to the
 * left and the right view sits at 0. Both views are visible during the slide, and the one that
 * ends off-screen is set GONE at the end.
 */
package com.telredor.android.utils.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ViewPagerAnimation implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Static, so they are shared by all instances: the duration in milliseconds and the easing
     * used for every slide.
     */
    protected static int animationDuration = 250;
    protected static Interpolator interpolator = new AccelerateDecelerateInterpolator();

    protected View leftView, rightView;

    protected float viewWidth;
    /**
     * Negated width, which is the left view's translation at full progress.
     */
    protected float negativeWidth;

    public ViewPagerAnimation(int width, View leftView, View rightView) {
        this.viewWidth = width;
        this.leftView = leftView;
        this.rightView = rightView;
        this.negativeWidth = width * -1;
    }

    /**
     * Animates progress from 1 down to 0, which brings the left view back into place; the right
     * view ends GONE.
     */
    public void moveToLeft() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f)
                .setDuration(animationDuration);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
            }
        });
        valueAnimator.setInterpolator(interpolator);

        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }

    /**
     * Animates progress from 0 up to 1, which brings the right view in; the left view ends GONE.
     */
    public void moveToRight() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(animationDuration);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                leftView.setVisibility(View.GONE);
                rightView.setVisibility(View.VISIBLE);
            }
        });

        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(this);

        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float currentValue = (float) valueAnimator.getAnimatedValue();

        // Example with width 1080 and progress 0.25: the left view moves to -270 and the right
        // view to 810.
        leftView.setTranslationX(currentValue * negativeWidth);
        rightView.setTranslationX(viewWidth - (currentValue * viewWidth));
    }
}
