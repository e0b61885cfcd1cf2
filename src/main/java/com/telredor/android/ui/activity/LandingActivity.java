/*
 * Hosts the landing fragment in a full-window FrameLayout built in code. If the launching intent
 * carries a parcelable "uri" extra, it is passed to the landing fragment factory; otherwise the
 * no-argument factory is used.
 */
package com.telredor.android.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telredor.android.R;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;

public class LandingActivity extends AbsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setFitsSystemWindows(true);
        frameLayout.setId(R.id.fragment_container);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the window extend past the screen's usual limits. fitsSystemWindows on the
        // container then pads its content clear of the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(frameLayout);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getParcelableExtra("uri") != null) {
            showFragment(AppUISwitcher.landingFragment(getIntent().getParcelableExtra("uri")));
        } else {
            showFragment(AppUISwitcher.landingFragment());
        }
    }
}
