// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), written from this app's calls.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

    /**
     * The id of the SwipeLayout inside the row at this position.
     */
    int getSwipeLayoutResourceId(int position);
}
