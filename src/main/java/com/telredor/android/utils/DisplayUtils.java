/*
 * Density scaling for dp and sp, and the pixel width of the default display, reached through an
 * Activity's window or the window service.
 */
package com.telredor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Handles display related tasks, like converting units to px or reading the screen width
 */
public class DisplayUtils {
    /**
     * Convert from dp to pixels
     * @return value in px
     */
    public static int dpToPx(Context context, int dpValue) {
        // Without a context or resources the dp value comes back unscaled; otherwise the result is
        // truncated, so 10 dp at density 2.625 gives 26.25 and returns 26.
        if (context == null) {
            return dpValue;
        }
        Resources r = context.getResources();
        if (r == null) {
            return dpValue;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
    }

    public static float spToPx(@NonNull Context context, int sp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font-size setting: 12 sp at scaledDensity 3.0 gives
        // 36.0 px.
        return sp * displayMetrics.scaledDensity;
    }

    public static int getScreenWidth(@NonNull Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        return getWidth(display);
    }

    /**
     * An Activity goes through its own window manager; other contexts use the window service, and
     * 0 is returned when that service is missing.
     */
    public static int getScreenWidth(@NonNull Context context){
        if (context instanceof Activity) return getScreenWidth((Activity) context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return 0;
        Display display = wm.getDefaultDisplay();
        return getWidth(display);
    }

    private static int getWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return  size.x;
    }
}
