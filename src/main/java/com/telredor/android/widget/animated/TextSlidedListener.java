package com.telredor.android.widget.animated;

/**
 * Told when a button's label has finished sliding in.
 */
public interface TextSlidedListener {

    void onTextSlided();
}
