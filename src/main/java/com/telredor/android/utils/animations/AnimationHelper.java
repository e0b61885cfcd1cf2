/*
 * Runs the landing screen's intro as a chain of callbacks, each step started from the end of the
 * one before. The logo fades and then slides up, and the first headline appears. The optional
 * second headline then types in, and the sign-up button and after it the login button are
 * revealed. Each AutoDrawButton reports the end of its own animation, which slides in the matching
 * text label and passes that button on as the slide's listener. A splash GIF plays once alongside
 * the chain when its view is visible.
 */
package com.telredor.android.utils.animations;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telredor.android.R;
import com.telredor.android.ui.fragment.LandingFragment;
import com.telredor.android.utils.widgets.autotype_widget.AutoTypeTextView;
import com.telredor.android.utils.widgets.autotype_widget.TextViewListener;
import com.telredor.android.widget.animated.AutoDrawButton;
import com.telredor.android.widget.animated.TextSlidedListener;

public class AnimationHelper {

    private Context context;
    /**
     * Delay in milliseconds before the first headline is set; the second headline waits half of
     * it, 1000 ms.
     */
    private final int splashAnimationsTimeline = 2000;

    public AnimationHelper(Context context) {
        this.context = context;
    }

    private Animation loadAnimation(int animId){
        return AnimationUtils.loadAnimation(context, animId);
    }

    /**
     * Wraps the loaded animation so the callback runs when it ends; start and repeat events are
     * ignored.
     */
    private Animation loadAnimation(int animId, AfterCallback callback) {
        Animation animation = loadAnimation(animId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                callback.onAnimationEnded();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        return animation;
    }

    public void applySplashAnimation(View parent, final LandingFragment fragment) {
        // access all ui components
        View logoView = parent.findViewById(R.id.ivLogo);
        ImageView splashAnimationMainAnimation = parent.findViewById(R.id.splash_main_animation);
        final AutoTypeTextView typerBoldTextView = parent.findViewById(R.id.typer_bold_tv);
        final AutoTypeTextView typerTextView = parent.findViewById(R.id.typer_tv);
        final AutoDrawButton btnSignUp = parent.findViewById(R.id.action_signup);
        final AutoDrawButton btnLogin = parent.findViewById(R.id.action_login);

        // prepare
        btnSignUp.setColorHash("#128C37");
        btnLogin.setHasBackground(false);
        btnLogin.setColorHash("#E1E1E1");

        // chain
        btnSignUp.setAnimationListener(() -> {
            startSignUpSlideAnim(parent, btnSignUp);
            btnLogin.setVisibility(View.VISIBLE);
        });
        btnLogin.setAnimationListener(() -> {
            startLoginSlideAnim(parent, btnLogin, fragment);
        });
        // The logo translate starts only after the fade ends. The headline step starts only after
        // the translate ends and the logo is made visible, and the headline then appears about
        // 2000 ms later.
        logoView.startAnimation(loadAnimation(R.anim.fade_unscale, () -> {
            logoView.startAnimation(loadAnimation(R.anim.translate_top, () -> {
                logoView.setVisibility(View.VISIBLE);
                executeTypingAnimation(typerBoldTextView, R.string.landing_first, () -> {
                    // The fragment is notified once the first headline is set, before the second
                    // headline starts.
                    fragment.onTextViewsAnimated();
                    // A GONE second headline is skipped and the sign-up button appears at once;
                    // otherwise the button appears only when typing finishes.
                    if (typerTextView.getVisibility() == View.GONE) {
                        btnSignUp.setVisibility(View.VISIBLE);
                    } else {
                        executeTypingAnimationAtHalf(typerTextView, R.string.landing_second, () -> {
                            btnSignUp.setVisibility(View.VISIBLE);
                        });
                    }
                });
            }));
        }));

        // The GIF is loaded only if its view is already visible, so layouts that hide it skip the
        // load entirely.
        if (splashAnimationMainAnimation.getVisibility() == View.VISIBLE) {
            executeSplashGif(splashAnimationMainAnimation, R.raw.splash_anim);
        }
    }

    /**
     * Slides the sign-up label in from the left, makes it visible when the slide ends, then calls
     * the listener, which here is the sign-up button itself.
     */
    private void startSignUpSlideAnim (final View parent, final TextSlidedListener listener){
        final TextView signUpAction = parent.findViewById(R.id.sign_up_text);
        Animation slideInLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        slideInLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                signUpAction.setVisibility(View.VISIBLE);
                listener.onTextSlided();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        signUpAction.startAnimation(slideInLeft);
    }

    /**
     * Same slide for the login label; the listener passed in is the login button.
     */
    private void startLoginSlideAnim (final View parent, final TextSlidedListener listener, final LandingFragment fragment){
        final TextView loginAction = parent.findViewById(R.id.login_text);
        Animation slideInLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        slideInLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loginAction.setVisibility(View.VISIBLE);
                listener.onTextSlided();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        loginAction.startAnimation(slideInLeft);
    }

    /**
     * Starts the given translate animation on both buttons at the same time, and makes each button
     * visible when its own animation ends.
     */
    private void executeDrawingTranslateAnimation(Button buttonSignUp, Button buttonLogin, int topTranslateAnim){
        buttonSignUp.startAnimation(loadAnimation(topTranslateAnim, () -> {
            buttonSignUp.setVisibility(View.VISIBLE);
        }));
        buttonLogin.startAnimation(loadAnimation(topTranslateAnim, () -> {
            buttonLogin.setVisibility(View.VISIBLE);
        }));
    }

    private void executeSplashGif(final ImageView gifView, int resId){
        Glide.with(context)
                .asGif()
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loop count of 1 plays the GIF once instead of repeating it. Returning
                        // false lets Glide still put the drawable into the view.
                        resource.setLoopCount(1);
                        return false;
                    }
                })
                .load(resId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(gifView);
    }

    /**
     * Sets the full text after the 2000 ms delay and calls back right after setText, without
     * waiting for any typing to finish.
     */
    private void executeTypingAnimation(final TextView typerView, final int stringRes, final AfterCallback callback){
        typerView.postDelayed(() -> {
            typerView.setText(stringRes);
            callback.onAnimationEnded();
        }, splashAnimationsTimeline);
    }

    /**
     * Waits 1000 ms, sets the letter duration to 20 and the text, and calls back only when the
     * view reports onTextFinish.
     */
    private void executeTypingAnimationAtHalf(final AutoTypeTextView typerView, final int stringRes, final AfterCallback callback){
        typerView.postDelayed(() -> {
            typerView.setLetterDuration(20);
            typerView.setText(stringRes);
            typerView.setListener(new TextViewListener() {
                @Override
                public void onTextStart() {
                }
                @Override
                public void onTextFinish() {
                    callback.onAnimationEnded();
                }
            });
        }, splashAnimationsTimeline / 2);
    }

    /**
     * Single-method callback used to chain one animation step to the next.
     */
    interface AfterCallback {
        void onAnimationEnded();
    }
}
