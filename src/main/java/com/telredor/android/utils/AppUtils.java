/*
 * Static helpers for stripping HTML tags, joining strings, formatting elapsed time, reading screen
 * size, hashing the app's signing certificate, checking permissions, great-circle distance,
 * two-decimal rounding and spotting the localized "other" pricing term. They keep no state;
 * distance relies on the two angle converters, and hasCameraPermissions relies on
 * isPermissionAllow.
 */
package com.telredor.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.PricingTerms;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppUtils {

    public static String removeTags(String string){
        // Each tag is removed on its own because the match is non-greedy, and "&nbsp;" becomes a
        // plain space, so "<b>5</b>&nbsp;kg" gives "5 kg".
        return string.replaceAll("\\<.*?>","").replaceAll("&nbsp;"," ");
    }

    /**
     * startTime must come from SystemClock.elapsedRealtime(), since the difference is taken
     * against that clock; the elapsed millis are wrapped in a Date and rendered by the caller's
     * formatter.
     */
    public static String getDifferenceTime(long startTime, SimpleDateFormat formatter) {
        long difference = SystemClock.elapsedRealtime() - startTime;
        return formatter.format(new Date(difference));
    }

    /**
     * <p>Will join the elements of the given {@code List} with
     * the given {@code delimiter} used as the separator.</p>
     *
     * @param strings   the strings to join; {@code null} or empty gives ""
     * @param delimiter the delimiter used to separate the strings
     * @return the joined String
     */
    public static String join(ArrayList<String> strings, String delimiter) {
        if (strings != null) {
            if (strings.size() == 0) {
                return "";
            } else {
                StringBuilder out = new StringBuilder(256);
                // The first element goes in without a delimiter, so the delimiter lands only
                // between items: ["a","b","c"] with ", " gives "a, b, c".
                out.append(strings.get(0));
                for (int i = 1; i < strings.size(); i++) {
                    out.append(delimiter).append(strings.get(i));
                }
                return out.toString();
            }
        } else {
            return "";
        }
    }

    public static String getScreenResolution(Context context){
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return  "{" + width + "," + height + "}";
    }

    /**
     * Returns the Base64 text of a SHA digest of the app's signing certificate; with several
     * signatures the last one's hash is kept. Null when the package lookup throws or reports no
     * signatures.
     */
    public static String generateKeyHash(Context context){
        String key = null;
        Signature[] signatures;
        try{
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
            if (signatures == null) return null;
        }catch(Exception ex){
            return null;
        }
        // a failing signature stops the loop and keeps the last computed hash
        for(Signature signature : signatures){
            try{
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }catch(Exception ex){
                break;
            }
        }
        return key;
    }

    public static boolean isPermissionAllow(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Spherical law of cosines: the central angle in degrees, times 60 nautical miles per degree,
     * times 1.1515 statute miles per nautical mile. The cosine is clamped to [-1, 1] because
     * rounding can push it slightly out and acos would then give NaN; identical points give 0.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        return rad2deg(Math.acos(Math.max(-1, Math.min(Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(lon1 - lon2)), 1)))) * 60 * 1.1515;
    }
    private static double deg2rad(double deg){
        return (deg * Math.PI / 180.0);
    }
    private static double rad2deg(double rad){
        return (rad * 180 / Math.PI);
    }
    /**
     * True only when both camera and external-storage write are granted; the list of missing
     * permissions is built, but only its emptiness is used.
     */
    public static boolean hasCameraPermissions(Context context) {
        boolean isCameraDeny  = !isPermissionAllow(context, Manifest.permission.CAMERA);
        boolean isFileWriteDeny  = !isPermissionAllow(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ArrayList<String> permissionToRequest = new ArrayList<>(2);
        if (isCameraDeny) permissionToRequest.add(Manifest.permission.CAMERA);
        if (isFileWriteDeny) permissionToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionToRequest.trimToSize();
        return permissionToRequest.isEmpty();
    }
    /**
     * Rounds half up to two decimals in double math: 2.345f scales to about 234.5, rounds to 235
     * and returns 2.35.
     */
    public static float twoPointFloatFrom(float value){
        return (float)(Math.round(value * 100.0) / 100.0);
    }
    /**
     * Same rounding for a boxed value, which must not be null because it is unboxed for the
     * multiplication.
     */
    public static float twoPointFloatFrom(Double value) {
        return (float)(Math.round(value * 100.0) / 100.0);
    }
    public static boolean isOtherTerm(PricingTerms item) {
        if (item == null) return false;
        if (item.getName() == null) return false;
        // Compares ignoring case against the localized "other" string read from the application
        // instance; a null item or name gives false.
        return item.name.toLowerCase().equals(ZupaMartApp.getInstance().getString(R.string.other).toLowerCase());
    }
}
