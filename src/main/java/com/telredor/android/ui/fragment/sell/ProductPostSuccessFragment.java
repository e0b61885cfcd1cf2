/*
 * Shows a confirmation screen with a single button. Both the button and the back key start the
 * main activity's home intent, and back also finishes the hosting activity.
 */
package com.telredor.android.ui.fragment.sell;

import android.view.View;
import android.widget.Button;

import com.telredor.android.R;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.fragment.BaseFragment;
import com.telredor.android.ui.fragment.IFragment;

public class ProductPostSuccessFragment extends BaseFragment implements IFragment {

    private Button successBtn;

    public static ProductPostSuccessFragment newInstance() {
        return new ProductPostSuccessFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_post_success;
    }

    @Override
    protected void initUI(View view) {
        successBtn = view.findViewById(R.id.success_btn);
    }

    @Override
    protected void setupListeners(boolean fragmentRecreated) {
        successBtn.setOnClickListener(view -> goToHome());
    }

    private void goToHome() {
        startActivity(AppUISwitcher.getMainActivityHomeIntent(getContext()));
    }

    /**
     * Returning true tells the caller the back press was handled, after home has been started and
     * this activity finished.
     */
    @Override
    public boolean onBackPressed() {
        goToHome();
        getActivity().finish();
        return true;
    }
}
