/*
 * Slides a side menu over another view, the "opponent", with two prebuilt animator sets that move
 * both views' translationX together. translate is the menu's hidden offset: showing moves the menu
 * to 0 and the opponent to -translate, and hiding moves them back. isShown tracks the state; while
 * the menu is shown, any touch on the opponent hides it and is consumed. If the opponent is a
 * TouchableCoordinatorLayout, its touchability is switched on by show and off by hide. An optional
 * Callback hears each call before the animation starts.
 */
package com.telredor.android.widget.viewscontrols;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.telredor.android.widget.TouchableCoordinatorLayout;

public class RightMenuController {

    private AnimatorSet animatorShow;
    private AnimatorSet animatorHide;
    private boolean isShown = false;
    private Callback callback;
    @Nullable
    private TouchableCoordinatorLayout mainCoordinator;

    public RightMenuController(View menu, View opponent, float translate) {
        if (opponent instanceof TouchableCoordinatorLayout)
            mainCoordinator = (TouchableCoordinatorLayout) opponent;

        opponent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShown) {
                    hide();
                    return true;
                }
                return false;
            }
        });

        initAnimators(menu, opponent, translate);
    }

    /**
     * A set that is already running is not restarted, but the caller still updates the state flag,
     * callback and touchability.
     */
    private static void startAnimator(AnimatorSet anim) {
        if (anim != null && anim.isRunning() == false)
            anim.start();
    }

    public void show() {
        if (callback != null)
            callback.onShown();
        startAnimator(animatorShow);
        isShown = true;
        if (mainCoordinator != null)
            mainCoordinator.setTouchable(true);
    }

    public void hide() {
        if (callback != null)
            callback.onHidden();
        startAnimator(animatorHide);
        isShown = false;
        if (mainCoordinator != null)
            mainCoordinator.setTouchable(false);
    }

    public void toogle() {
        if (isShown)
            hide();
        else
            show();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isShow() {
        return isShown;
    }

    /**
     * Example with translate 300: the menu starts at 300, show animates it to 0 and the root to
     * -300, and hide returns them to 300 and 0. Only end values are given, so each run starts from
     * the views' current positions.
     */
    private void initAnimators(View menu, View rootView, float translate) {
        menu.setTranslationX(translate);

        // show animators START ----------------------------------------------------------
        ObjectAnimator animatorMenuShow = ObjectAnimator.ofFloat(menu, View.TRANSLATION_X, 0);
        ObjectAnimator rootAnimatorShow = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, -translate);

        animatorShow = new AnimatorSet();
        animatorShow.playTogether(animatorMenuShow, rootAnimatorShow);
        animatorShow.setInterpolator(new DecelerateInterpolator());
        // show animators END ----------------------------------------------------------

        // hide animators START ----------------------------------------------------------
        ObjectAnimator animatorMenuHide = ObjectAnimator.ofFloat(menu, View.TRANSLATION_X, translate);
        ObjectAnimator rootAnimatorHide = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, 0);

        animatorHide = new AnimatorSet();
        animatorHide.playTogether(animatorMenuHide, rootAnimatorHide);
        animatorHide.setInterpolator(new DecelerateInterpolator());
        // hide animators END ----------------------------------------------------------
    }

    /**
     * Both methods are called on every show or hide call, even when the menu is already in that
     * state.
     */
    public interface Callback {
        void onShown();

        void onHidden();
    }
}
