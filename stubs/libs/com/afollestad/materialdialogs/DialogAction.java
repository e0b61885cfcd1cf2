// Stand-in for material-dialogs (com.afollestad.materialdialogs), written from this app's calls.
package com.afollestad.materialdialogs;

/**
 * The dialog button that was pressed.
 */
public enum DialogAction {
    POSITIVE, NEGATIVE
}
