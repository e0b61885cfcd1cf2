package com.telredor.android.ui.activity;

import android.os.Bundle;

import com.telredor.android.ui.AppUISwitcher;

/**
 * Hosts the request form for the verified badge. The fragment sends the request and sets the
 * title.
 */
public class VerificationActivity extends BackWithFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(AppUISwitcher.getVerificationFragment());
    }
}
