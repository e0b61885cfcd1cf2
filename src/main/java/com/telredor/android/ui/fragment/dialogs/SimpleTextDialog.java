/*
 * Shows one message with no title and the single default OK button. newInstance puts the text into
 * the arguments, and setupFromSavedState reads it back, preferring saved state.
 * onSaveInstanceState writes the text again so it survives recreation.
 */
package com.telredor.android.ui.fragment.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class SimpleTextDialog extends BaseDialog {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    @NonNull
    private String message;

    public static SimpleTextDialog newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);

        SimpleTextDialog fragment = new SimpleTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupFromSavedState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // On first show it falls back to the creation arguments; if both bundles are null,
            // message stays unset.
            savedInstanceState = getArguments();
        }
        if (savedInstanceState == null) {
            return;
        }
        message = savedInstanceState.getString(EXTRA_MESSAGE, "");
    }

    @Override
    String getDialogTitle() {
        return null;
    }

    @Override
    String getDialogMessage() {
        return message;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_MESSAGE, message);
    }
}
