package com.telredor.android.ui.activity;

import android.os.Bundle;

import com.telredor.android.ui.fragment.AutoNegotiationsHelpFragment;

/**
 * Explains automatic negotiations; opened from the product description screen.
 */
public class AutoNegotiationsHelpActivity extends BackWithFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new AutoNegotiationsHelpFragment());
    }
}
