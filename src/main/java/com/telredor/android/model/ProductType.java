/*
 * Maps the numeric type codes 1, 2 and 0 to constants with display string resources, and maps a
 * numeric string back to its constant.
 */
package com.telredor.android.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.telredor.android.R;

public enum  ProductType{
    Product(1,R.string.product),
    Service(2,R.string.service),
    ALL(0,R.string.all);


    private int value;
    @StringRes
    private int nameRes;

    ProductType(int value, @StringRes int nameRes) {
        this.value = value;
        this.nameRes = nameRes;
    }

    public int getValue() {
        return value;
    }

    @StringRes public int getNameRes() {
        return nameRes;
    }

    /**
     * Parses name as an integer and returns the constant with that value, so "2" gives Service.
     * For null or non-numeric text, parseInt throws NumberFormatException; that is caught, and the
     * result is null.
     */
    @Nullable public static ProductType getFromName(@Nullable String name) {
        for (ProductType type : values()) {
            try {
                if (type.value == Integer.parseInt(name)) {
                    return type;
                }
            }
            catch (NumberFormatException ignored) {
            }

        }
        return null;
    }

    /**
     * Returns labels in the order ALL, Product, Service, so each array index equals that
     * constant's value: 0, 1, 2.
     */
    public static String[] getNames(Context context) {
        return new String[] {
                context.getString(ALL.getNameRes()), Product.getName(
                context), Service.getName(context)
        };
    }

    @NonNull public String getName(@NonNull Context context) {
        return context.getString(nameRes);
    }
}
