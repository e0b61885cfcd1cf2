/*
 * Number-to-text helpers for US-style thousands grouping and for swapping dots for commas.
 */
package com.telredor.android.utils;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DecimalUtils {

    /**
     * The pattern has no fraction digits, so 1234567.6 becomes "1,234,568" under half-even
     * rounding.
     */
    public static String getThousands(double value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("###,###,###");

        return formatter.format(value);
    }
    /**
     * Each dot is escaped for the regex and replaced: "1.5" gives "1,5"; null passes through.
     */
    public static String replaceWithComma (@Nullable String stringToCut)  {
        if (stringToCut == null) return stringToCut;
        return stringToCut.replaceAll("\\.", ",");
    }

}
