// Stand-in for ExoMedia 3 (com.devbrackets.android.exomedia), written from this app's calls.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {

    /**
     * @return true when the error was handled
     */
    boolean onError();
}
