package com.telredor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ratings and comments pager of the profile screen. It sits inside the profile's scroll view
 * and measures like CustomViewPager.
 */
public class CommentsRatingsPager extends CustomViewPager {

    public CommentsRatingsPager(Context context) {
        super(context);
    }

    public CommentsRatingsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
