package com.telredor.android.utils;

import android.content.Context;

import com.telredor.android.R;

public class ProductUtils {

    /**
     * The label shown for a free price, the same text the product lists show.
     */
    public static CharSequence getPriceFreeText(Context context) {
        return context.getText(R.string.price_free_hint);
    }
}
