// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), written from this app's calls.
package com.daimajia.swipe;

/**
 * A SwipeListener that does nothing, so a caller overrides only the events it wants.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
