/*
 * Hosts the shield screens in a fragment container with one send button, which first switches to
 * the form and then submits it. onCreate shows the initial shield fragment. On each click the
 * activity checks whether the current fragment is the form: if so it calls the form's sendRequest,
 * otherwise it shows the form and relabels the button. Back from the form pops it and restores the
 * first label.
 */
package com.telredor.android.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.telredor.android.R;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.fragment.shield.ShieldFormFragment;

public class ShieldActivity extends BackWithFragmentActivity implements View.OnClickListener {

    private Button sendRequestButton;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_shield;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendRequestButton = findViewById(R.id.send_btn);
        sendRequestButton.setOnClickListener(this);

        showFragment(AppUISwitcher.getShieldFragment());
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.send_btn) {
            onSendClick();
        }
    }

    private void onSendClick() {
        if(isForm()) {
            // isForm has just confirmed that the current fragment is a ShieldFormFragment.
            ShieldFormFragment formFragment = ((ShieldFormFragment)getCurrentFragment());
            if(formFragment != null) {
                formFragment.sendRequest();
            }
        } else {
            sendRequestButton.setText(R.string.send_request_form);
            showFragment(AppUISwitcher.getShieldFormFragment());
        }
    }

    private boolean isForm() {
        AbsFragment fragment = getCurrentFragment();
        // instanceof is already false for null, so the result is false when no fragment is shown.
        return fragment != null && fragment instanceof ShieldFormFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if(isForm()) {
            // Pops synchronously, so the container already holds the previous fragment when it is
            // read back into mCurrentFragment on the next line.
            getSupportFragmentManager().popBackStackImmediate();
            mCurrentFragment = (AbsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            sendRequestButton.setText(R.string.send_request);
        } else {
            super.onBackPressed();
        }
    }
}
