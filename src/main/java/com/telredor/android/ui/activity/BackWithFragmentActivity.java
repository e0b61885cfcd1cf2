/*
 * Base activity whose toolbar shows the title in its own scrolling TextView when the layout has
 * one, and uses the standard action bar title otherwise. setTitle sends the text to whichever
 * title is present. The up arrow finishes the screen, first opening the main activity when a
 * subclass's clearStack returns true.
 */
package com.telredor.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;

public class BackWithFragmentActivity extends AbsActivity {

    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());

        final Toolbar toolbar = findViewById(R.id.activity_toolbar);
        // The layout from getLayoutRes must contain activity_toolbar; the title view inside it is
        // optional.
        toolbarTitle = toolbar.findViewById(R.id.activity_toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 repeats the marquee indefinitely, and setSelected(true) is what lets
            // it scroll.
            toolbarTitle.setMarqueeRepeatLimit(-1);
            toolbarTitle.setSelected(true);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        if(toolbarTitle != null){
            toolbarTitle.setText(title);
        }else {
            super.setTitle(title);
        }
        toggleEnableBarTitle();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    private void toggleEnableBarTitle() {
        if (getSupportActionBar() == null) {
            return;
        }

        // The built-in title is shown only when there is no custom title view, so the text never
        // appears twice.
        boolean isEnable = (toolbarTitle == null);
        getSupportActionBar().setDisplayShowTitleEnabled(isEnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (clearStack()) {
                AppUISwitcher.launchMainActivity(this);
            }

            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public boolean clearStack() {
        return false;
    }

    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.activity_back_with_fragment;
    }
}
