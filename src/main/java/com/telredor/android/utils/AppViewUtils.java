/*
 * Static view helpers for compound-drawable tinting, a circular reveal and a blink animator,
 * visibility toggles, finding a view's Activity, span styling that sets a text's first line apart,
 * a "Today"-aware timestamp and dropping an EditText's focus. They keep no state; the three
 * first-line stylers share one split rule, where the first row ends at the first newline.
 */
package com.telredor.android.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.telredor.android.network.parsing.ParsingFactory;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AppViewUtils {


    public static void trimAndSetValue(EditText editText) {
        editText.setText(editText.getText().toString().trim());
    }

    public static void drawablesTint(TextView textView, @ColorRes int color) {
        drawablesTint(textView, color, false);
    }

    /**
     * Resolves the color once, then for each non-null compound drawable (left, top, right, bottom)
     * multiplies it by that color or, when clear is true, removes its filter; mutate() keeps the
     * change off other users of the same drawable.
     */
    public static void drawablesTint(TextView textView, @ColorRes int color, boolean clear) {
        int colorValue = textView.getContext().getResources().getColor(color);
        Drawable[] drawables = textView.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];
            if (drawable != null && !clear) {
                drawable.mutate().setColorFilter(colorValue, PorterDuff.Mode.MULTIPLY);
            } else if (drawable != null) {
                drawable.mutate().clearColorFilter();
            }
        }
    }

    /**
     * Reveals the view in a circle growing from its center over 700 ms; the radius max(width,
     * height) exceeds half the diagonal, so every corner is covered. Below Lollipop nothing
     * happens.
     */
    public static void showCircularRevealCenter(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the center for the clipping circle
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            // get the final radius for the clipping circle
            float finalRadius = Math.max(view.getWidth(), view.getHeight());
            // create and start the animator for this view
            // (the start radius is zero)
            try {
                // An IllegalStateException while creating or starting the animator is swallowed,
                // so the view just gets no effect.
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, finalRadius);
                anim.setDuration(700);
                anim.start();
            } catch (IllegalStateException e) {

            }
        }
    }


    /**
     * A VISIBLE view gets the given visibility; an INVISIBLE or GONE one becomes VISIBLE, whatever
     * was passed. The flag below is true for a currently visible view.
     */
    public static void toggleVisibility(int visibility, View... views) {
        for (View view : views) {
            int viewVisibility = view.getVisibility();
            boolean isInvisible = viewVisibility == View.VISIBLE;
            view.setVisibility(isInvisible ? visibility : View.VISIBLE);
        }
    }

    public static void toggleVisibility(View... views) {
        toggleVisibility(View.INVISIBLE, views);
    }

    public static void toggleVisibilityGone(View... views) {
        toggleVisibility(View.GONE, views);
    }

    /**
     * Fades alpha to 0 and back, 500 ms each way, forever; it is returned unstarted, so the caller
     * must start and cancel it.
     */
    public static ObjectAnimator createBlinkAnimation(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setDuration(500);
        return objectAnimator;
    }


    /**
     * Follows base contexts down the ContextWrapper chain until an Activity turns up; null when
     * the chain ends without one, as for a view built from the application context.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * With no newline, or one at index 0, the whole string counts as the first row. For
     * "Title\nbody" the bold and 1.2x spans cover 0..5.
     */
    public static void makeFirstRowBold(String str, TextView textView) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        String bulStr = str;
        int textEnd = bulStr.indexOf("\n");
        if (textEnd > 0) bulStr = str.substring(0, textEnd);
        Object bss1 = new StyleSpan(Typeface.BOLD);
        stringBuilder.setSpan(bss1, 0, bulStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Object sss = new RelativeSizeSpan(1.2f);
        stringBuilder.setSpan(sss, 0, bulStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(stringBuilder);
    }

    /**
     * Colors the first row #212121 and, from the newline on, #757575, but only when more than two
     * characters follow the first row, the newline included: "Ab\nc" stays dark, "Ab\ncd" turns
     * gray from index 2.
     */
    public static void makeFirstRowDarker(String str, TextView textView) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        String bulStr = str;
        int textEnd = bulStr.indexOf("\n");
        if (textEnd > 0) bulStr = str.substring(0, textEnd);
        Object sss = new ForegroundColorSpan(Color.parseColor("#212121"));
        stringBuilder.setSpan(sss, 0, bulStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (str.length() > bulStr.length() + 2) {
            String str2 = str.substring(textEnd, str.length());
            Object graysss = new ForegroundColorSpan(Color.parseColor("#757575"));
            stringBuilder.setSpan(graysss, textEnd, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(stringBuilder);
    }

    /**
     * Same split and colors as makeFirstRowDarker; the gray remainder is also shrunk to 0.8x.
     */
    public static void applyStyleForPODetails(String str, TextView textView) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        String bulStr = str;
        int textEnd = bulStr.indexOf("\n");
        if (textEnd > 0) bulStr = str.substring(0, textEnd);
        Object sss = new ForegroundColorSpan(Color.parseColor("#212121"));
        stringBuilder.setSpan(sss, 0, bulStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (str.length() > bulStr.length() + 2) {
            Object graysss = new ForegroundColorSpan(Color.parseColor("#757575"));
            stringBuilder.setSpan(graysss, textEnd, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sss = new RelativeSizeSpan(0.8f);
            stringBuilder.setSpan(sss, textEnd, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(stringBuilder);
    }

    public static String relativeTimeSpan(long millis) {
        long nowTime = System.currentTimeMillis();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(nowTime);
        nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.clear(Calendar.MINUTE);
        nowCalendar.clear(Calendar.SECOND);
        nowCalendar.clear(Calendar.MILLISECOND);
        // The reference is now with hour, minute, second and millisecond cleared. Any millis at
        // or after it, future ones included, count as today.
        boolean isToday = millis >= nowCalendar.getTimeInMillis();
        // Today's times get the time-only pattern and a "Today " prefix; earlier ones add month,
        // day and year.
        String result = ParsingFactory.parseLongToDate(millis, isToday ? "HH:mm" : "HH:mm MMM dd, yyyy");
        if (isToday) {
            result = "Today " + result ;
        }
        return result;
    }

    /**
     * Clearing focus, then switching focusability off and back on, leaves the field unfocused yet
     * still focusable by touch.
     */
    public static void removeFocusFromEditText(@NonNull EditText editText){
        editText.clearFocus();
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);

    }
}
