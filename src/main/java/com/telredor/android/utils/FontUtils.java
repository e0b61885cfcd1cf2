/*
 * Builds SpannableStrings for labels: uppercase text in one color, optionally enlarged 1.2x, or a
 * source string with one substring in bold.
 */
package com.telredor.android.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class FontUtils {

    public static SpannableString getAllCapsString(String text, @ColorInt int color) {
        // toUpperCase uses the default locale; the color span covers the whole uppercased text.
        String capText = text.toUpperCase();
        SpannableString spannableString = new SpannableString(capText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), 0);
        return spannableString;
    }

    public static SpannableString getAllCapsWithFontString(String text, @ColorInt int color){
        SpannableString  spannableString = getAllCapsString(text, color);
        Object sss = new RelativeSizeSpan(1.2f);
        spannableString.setSpan(sss, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getBoldString(@NonNull String source, @NonNull String replacement){
        SpannableString spannableString = new SpannableString(source);
        // Only the first occurrence is bolded, and replacement must occur in source, since an
        // index of -1 gives a range setSpan rejects. For "Total: 5 items" and "5" the span covers
        // 7..8.
        int replacementIndex = source.indexOf(replacement);
        Object bss1 = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(bss1, replacementIndex, replacementIndex + replacement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
