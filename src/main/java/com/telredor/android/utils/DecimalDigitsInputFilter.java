/*
 * Input filter that rejects an edit when the field's existing text fails the pattern: at most
 * eight digits, then an optional dot with at most one digit, or the empty string, or a lone dot.
 */
package com.telredor.android.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    private Pattern mPattern;

    public DecimalDigitsInputFilter() {
        mPattern = Pattern.compile("[0-9]{0,8}+((\\.[0-9]{0,1})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Returning "" drops the inserted characters; null keeps the edit as typed.
        Matcher matcher = mPattern.matcher(dest);
        if (!matcher.matches()){
            return "";
        }

        return null;
    }

}
