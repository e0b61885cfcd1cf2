// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), written from this app's calls.
package com.daimajia.swipe.util;

public class Attributes {

    /**
     * Single keeps at most one row open; Multiple lets several rows stay open.
     */
    public enum Mode {
        Single, Multiple
    }
}
